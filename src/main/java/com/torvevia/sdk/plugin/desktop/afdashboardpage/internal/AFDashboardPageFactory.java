/*
 * Plugin factory for dashboard pages: makePlugin returns a new AFDashboardPage only for the
 * desktop client and reports any other client as not found.
 */
package com.torvevia.sdk.plugin.desktop.afdashboardpage.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class AFDashboardPageFactory
    implements
        IPluginFactory
{

    public Object makePlugin(String clientName) throws SDKException
    {
        // equals is called on clientName, so a null client name throws NullPointerException rather
        // than PluginNotFound.
        if (clientName.equals("desktop"))
        {
            return new AFDashboardPage();
        }

        // Any other client, for example "web", gives PluginNotFound for
        // "CrystalEnterprise.AFDashboardPage.web".
        throw new SDKException.PluginNotFound("CrystalEnterprise.AFDashboardPage." + clientName);
    }

    public String getLocalizedName(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(65035),
                                                  locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        // No description resource is looked up; every locale gets the empty string.
        return "";
    }

}
