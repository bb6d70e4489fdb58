/*
 * Adds document-level settings to the processing info. These are universes, the content locale,
 * the autosave original document id, collection views of document properties, prompts and data
 * providers, and a version string for the document properties.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;

import java.util.Set;

public interface IWebiBase extends IWebiProcessingInfo
{

    Set getUniverses() throws SDKException;
    
    String getContentLocale() throws SDKException;

    void setContentLocale(String param) throws SDKException;

    public int getAutosaveOriginalDocID() throws SDKException;

    void setAutosaveOriginalDocID(int param) throws SDKException;


    IWebiDocProperties getDocumentProperties() throws SDKException;

    IWebiDocPrompts getDocumentPrompts() throws SDKException;

    IWebiDocDataProviders getDocumentDataProviders() throws SDKException;

    String getDocumentPropertiesVersion() throws SDKException;

}
