/*
 * Plugin factory for the Application Foundation object: makePlugin builds an AppFoundation for the
 * desktop client only, and the name and description come from the server message bundle under
 * numeric keys.
 */
package com.torvevia.sdk.plugin.desktop.appfoundation.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class AppFoundationFactory
    implements
        IPluginFactory
{

    public Object makePlugin(String clientName) throws SDKException
    {
        if (clientName.equals("desktop"))
        {
            // AppFoundation is package-private, so callers outside this package get instances only
            // through this factory.
            return new AppFoundation();
        }

        // Unmatched clients, including differently cased names like "Desktop", end here with the
        // client name appended to the plugin ID.
        throw new SDKException.PluginNotFound("CrystalEnterprise.AppFoundation." + clientName);
    }

    public String getLocalizedName(Locale locale)
    {
        // The bundle key is the decimal text of the ID, here "60470"; the description uses the
        // next ID, 60471.
        return ServerMsgResourcesBundle.getString(Integer.toString(60470),
                                                          locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(60471),
                                                          locale);
    }
}
