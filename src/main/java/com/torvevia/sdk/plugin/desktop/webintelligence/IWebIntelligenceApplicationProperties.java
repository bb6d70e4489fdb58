package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.exception.SDKException;

/**
 * This interface is used to describe a property manager .
 */
public interface IWebIntelligenceApplicationProperties
{
    int getPropertiesCount() throws SDKException;
    String getProperty(String name) throws SDKException;
    void setProperty(String name, String value) throws SDKException;
    /**
     * Properties are read and written by name as strings, and this method maps a position to a
     * property ID.
     */
    String getPropertyID(int index) throws SDKException;
}
