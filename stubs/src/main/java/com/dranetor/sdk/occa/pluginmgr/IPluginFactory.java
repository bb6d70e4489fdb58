// Stand-in for the outside SDK: the factory a plug-in registers to make its objects.
package com.dranetor.sdk.occa.pluginmgr;

import com.dranetor.sdk.exception.SDKException;

import java.util.Locale;

public interface IPluginFactory
{
    /** an object of the plug-in for a client type ("desktop" or "admin") */
    Object makePlugin(String clientType) throws SDKException;

    String getLocalizedName(Locale locale);

    String getLocalizedDescription(Locale locale);
}
