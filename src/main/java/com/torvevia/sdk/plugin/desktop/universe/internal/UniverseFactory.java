/*
 * Creates universe plugin objects for the plugin manager and supplies their localized name.
 */
package com.torvevia.sdk.plugin.desktop.universe.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 * Factory class for Universe
 *
 */
public class UniverseFactory implements IPluginFactory
{
    /**
     * Only the subclass "desktop" yields a Universe; any other value throws PluginNotFound
     * carrying the full plugin name, and a null value throws NullPointerException.
     */
    public Object makePlugin(String pluginSubClass) throws SDKException
    {
        if(pluginSubClass.equals("desktop"))
            return new Universe();
        else
            throw new SDKException.PluginNotFound("CrystalEnterprise.Universe." + pluginSubClass);
    }

    public String getLocalizedName(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(65062), locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
