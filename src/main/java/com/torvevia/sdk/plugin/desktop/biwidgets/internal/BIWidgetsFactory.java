/*
 * Plugin factory for BI Widgets: makePlugin creates a BIWidgets object when asked for the desktop
 * client, and the localized name and description are read from the server message bundle.
 */
package com.torvevia.sdk.plugin.desktop.biwidgets.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class BIWidgetsFactory
    implements
        IPluginFactory
{

    public Object makePlugin(String clientName) throws SDKException
    {
        // The match is exact and case-sensitive, so "Desktop" falls through to PluginNotFound.
        if (clientName.equals("desktop"))
        {
            return new BIWidgets();
        }

        throw new SDKException.PluginNotFound("CrystalEnterprise.BIWidgets." + clientName);
    }

    public String getLocalizedName(Locale locale)
    {
        // Integer.toString(65210) gives the bundle key "65210"; the description uses 65211.
        return ServerMsgResourcesBundle.getString(Integer.toString(65210),
                                                          locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(65211),
                                                          locale);
    }
}
