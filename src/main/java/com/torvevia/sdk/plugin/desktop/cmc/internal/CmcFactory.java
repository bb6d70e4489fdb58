/*
 * Plugin factory for the CMC entry that only supplies a localized name and description from the
 * server message bundle; it never produces a plugin object.
 */
package com.torvevia.sdk.plugin.desktop.cmc.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class CmcFactory
    implements
        IPluginFactory
{

    // No plugin object is made for any client
    public Object makePlugin(String clientName) throws SDKException
    {
        // The client name is only appended to the message, so a null name gives
        // "CrystalEnterprise.CMC.null" instead of a NullPointerException.
        throw new SDKException.PluginNotFound("CrystalEnterprise.CMC." + clientName);
    }

    public String getLocalizedName(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(60043),
                                                  locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        // The description key is "60406", which is not the ID after the name's 60043.
        return ServerMsgResourcesBundle.getString(Integer.toString(60406),
                                           locale);
    }
}
