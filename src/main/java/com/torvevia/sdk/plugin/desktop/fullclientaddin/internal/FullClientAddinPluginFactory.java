package com.torvevia.sdk.plugin.desktop.fullclientaddin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 * FullClientAddinPluginFactory is the IPluginFactory for the Full Client Add-in InfoObject. IPluginFactory is the interface that a plug-in must expose.
 */
    public class FullClientAddinPluginFactory implements IPluginFactory
    {

    /**
     * makePlugin is defined in the IPluginFactory interface and is generally used by the IPluginManager interface.
     *
     * This method creates the plug-in object for the requested type; only "desktop" is supported.
     *
     * @param p_type The requested plug-in type
     * @return Returns an object associated to the passed type.
     * @throws SDKException
     */
    public Object makePlugin(String p_type) throws SDKException
    {
        // Only "desktop" yields a plugin. Any other type raises PluginNotFound, naming the ProgID
        // plus the type, for example "CrystalEnterprise.FullClientAddin.admin". A null type throws
        // NullPointerException at equals.
        if (p_type.equals("desktop"))
        {
            return new FullClientAddinImpl();
        }
        throw new SDKException.PluginNotFound(FullClientAddinProperties.PLUGIN_PROGID + "." + p_type);
    }

    /**
     * Returns the localized name of the plug-in
     *
     * @param p_locale The user's Locale setting
     * @return String containing the localized name of the plug-in
     */
    public String getLocalizedName(Locale p_locale)
    {
        // The resource bundle is keyed by strings, so the numeric key is converted to its decimal
        // text first.
        return ServerMsgResourcesBundle.getString(Integer.toString (65082), p_locale);
    }

    /**
     * Returns the description of the plugin.
     *
     * @param p_locale The user's Locale setting
     * @return an empty String
     */
    public String getLocalizedDescription(Locale p_locale)
    {
        // No description is provided for any locale.
        return "";
    }
}
