package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.ISDKSet;

/**
 *  Defines the set of TDC settings for a document, one per option
 */
public interface IWebTDCFormats extends ISDKSet
{
    /**
     * Allows to add a text format option
     */
    public IWebTDCFormat add(int dataoption) throws SDKException;
}
