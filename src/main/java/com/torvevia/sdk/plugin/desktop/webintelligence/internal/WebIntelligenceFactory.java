package com.torvevia.sdk.plugin.desktop.webintelligence.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 *  Main Concrete Factory for WebIntelligence documents
 * 
 */
public class WebIntelligenceFactory implements IPluginFactory
{
    /**
     *  Instantiates a new plugin.  The plugin type must be
     * desktop.
     * 
     * @param clientType one of the plugin types defined 
     * @return new plugin instance (not casted to any specific plugin type)
     */
    public Object makePlugin( String clientType ) throws SDKException
    {
        //first, check if we understand the clientType

        if( clientType.equals ( "desktop") )
           return new WebIntelligence();      
        else
            throw new SDKException.PluginNotFound ( "CrystalEnterprise.WebIntelligence."
                + clientType );
    }

    /**
     * Get a localized plugin name.  Usage for production of printable output
     * is intended.
     * 
     * @param pLocale Locale in which to produce the localized name 
     * @return plugin name string
     */
    public String getLocalizedName(Locale pLocale)
    {
        // The resource key is the decimal string of the number, here "65086", and the bundle
        // resolves it for pLocale. Every locale uses the same key, so a translation belongs in the
        // bundle, not here.
        return ServerMsgResourcesBundle.getString(Integer.toString(65086), pLocale);
    }

    /**
     * Get a localized plugin description.  Usage for production of printable output
     * is intended (this is *not* for, for example, production of a tool-tip in a UI).
     * 
     * @param pLocale Locale in which to produce the localized description 
     * @return plugin description string
     */
    public String getLocalizedDescription(Locale pLocale)
     {
        // This is the same lookup as getLocalizedName, with the key "60473" for the description
        // text instead of the name.
        return ServerMsgResourcesBundle.getString(Integer.toString(60473), pLocale);
    }
}
