package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * Internal side of the Webi processing info: the prompts list, created on demand.
 */
public interface IInternalWebIntelligenceProcessingInfo
{
    /**
     * Returns the prompts. With create false a document without prompts throws PropertyNotFound;
     * with create true an empty list is added to it.
     */
    IWebiPrompts getPrompts(boolean create) throws SDKException;
}
