/*
 * Processing settings for a document, added on top of the server-group and publication info. They
 * cover HTML, PDF and XLS precache flags, the precache type set, format options, prompt-on-demand
 * viewing, prompt access and the user input locale name. Most getters declare SDKException. Of the
 * setters, only setUserInputLocaleName declares it, and the four boolean setters do not.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IViewingServerGroupInfo;

import java.util.List;

public interface IWebiProcessingInfo extends IViewingServerGroupInfo, IProcessingPublicationInfo
{
    boolean isPreCacheHTMLEnabled() throws SDKException;

    void setPreCacheHTMLEnabled(boolean aValue);

    boolean isPreCachePDFEnabled() throws SDKException;

    void setPreCachePDFEnabled(boolean aValue);

    boolean isPreCacheXLSEnabled() throws SDKException;

    void setPreCacheXLSEnabled(boolean aValue);

    IPrecacheTypes getPrecacheTypes() throws SDKException;

    IWebiFormatOptions getWebiFormatOptions();

    boolean isPromptOnDemandViewing() throws SDKException;

    void setPromptOnDemandViewing(boolean aValue);

    boolean hasPrompts() throws SDKException;

    List getPrompts() throws SDKException;

    String getUserInputLocaleName() throws SDKException;

    void setUserInputLocaleName(String aLocaleName) throws SDKException;

}
