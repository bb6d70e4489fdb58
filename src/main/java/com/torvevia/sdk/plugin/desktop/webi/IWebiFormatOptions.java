/*
 * Holds the selected output format, coded by the nested CeWebiFormat values, plus option tables
 * kept per format.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;

import java.util.Hashtable;

public interface IWebiFormatOptions
{
    int getFormat();

    void setFormat(int param) throws SDKException;

    /**
     * Sets one named option for a format; getFormatOptions returns all options of one format as a
     * Hashtable.
     */
    void setFormatOptions(int formatName, String optionName, String optionValue, String overrideFormat, boolean useSettings) throws SDKException;

    Hashtable getFormatOptions(int format) throws SDKException;

    interface CeWebiFormat
    {
        int Webi = 0;
        int EXCEL = 1;
        int PDF = 2;
        int MHTML = 3;
        int CSV = 4;
    }

}
