package com.torvevia.sdk.biar.internal;

import org.xml.sax.SAXException;

/**
 * Receives each object of an archive as soon as the ArchiveParser has read
 * its whole InfoObject element. Callbacks are called in the order they were
 * added to the parser.
 */
public interface IParserCallback
{
    /**
     * Called once per parsed object. Throwing a SAXException stops the parse.
     */
    void onParsed(ImportObject parsed) throws SAXException;
}
