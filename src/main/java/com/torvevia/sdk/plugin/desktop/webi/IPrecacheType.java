/*
 * Describes one precache entry: a settable output type, coded by the nested CeOutputType values,
 * and a list of locales.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

public interface IPrecacheType
{
    int getOutputType() throws SDKException;

    void setOutputType(int param) throws SDKException;

    List getLocales() throws SDKException;

    interface CeOutputType
    {
        int OUTPUT_HTML = 0;
        int OUTPUT_PDF = 1;
        int OUTPUT_XLS = 2;
    }
}
