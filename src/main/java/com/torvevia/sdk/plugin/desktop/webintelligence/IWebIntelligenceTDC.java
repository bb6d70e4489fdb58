package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.exception.SDKException;

import java.util.Date;

/**
 * This interface is used to describe a Web Intelligence TDC .
 */
public interface IWebIntelligenceTDC
{
    /**
     * There is one format per data option; see IWebTDCFormat.DataOption.
     */
    public IWebTDCFormats getFormats() throws SDKException;
    public Date getTimeStamp() throws SDKException;
    public void setTimeStamp() throws SDKException;
};
