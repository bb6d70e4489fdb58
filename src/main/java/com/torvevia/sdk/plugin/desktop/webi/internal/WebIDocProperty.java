/*
 * Holds one mutable name/value pair of a document's property blob and writes it out as a single
 * XML element. Either field may be null; toString passes both through XmlCharEscaper.XML, which
 * writes a null as an empty attribute value.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperty;

/**
 * One NAME/VALUE entry of a document's property blob.
 */
class WebIDocProperty implements IWebiDocProperty
{
    private String name;
    private String value;

    WebIDocProperty(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * A property added by name only has no value yet.
     */
    WebIDocProperty(String name)
    {
        this(name, null);
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Writes one WEBI_PROP element, the form WebiDocProperties parses.
     */
    public String toString()
    {
        // E.g. the name a<b with a null value gives <WEBI_PROP NAME="a&lt;b" VALUE=""/>.
        return "<WEBI_PROP NAME=\"" + XmlCharEscaper.XML.escape(this.name) + "\" VALUE=\""
                + XmlCharEscaper.XML.escape(this.value) + "\"/>";
    }
}
