/*
 * One prompt as seen at processing time: its name, a skipped flag, and its values, value indexes
 * and data providers, each returned as a separate list.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

public interface IWebiPrompt
{
    String getName() throws SDKException;

    boolean isSkipped() throws SDKException;

    void setSkipped(boolean aIsSkipped);

    List getValues() throws SDKException;

    List getValueIndexes() throws SDKException;

    List getDataProviders() throws SDKException;
}
