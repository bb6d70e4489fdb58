package com.torvevia.sdk.plugin.desktop.fullclienttemplate.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 *  Factory class used by the plugin manager to create Full Client Template plugins
 *
 */
public class FullClientTemplatePluginFactory implements IPluginFactory
{
    /**
     * Takes no arguments, so the plugin manager can create the factory without setup.
     */
    public FullClientTemplatePluginFactory() {
    }

    /**
     * Creates a full client template instance from the given type. Required for the Plugin Manager to work
     *
     * @param pluginTypeID the type of plugin to create
     * @return an instance of FullClientTemplateImpl
     * @exception SDKException thrown for unknown plugin types.
     */
    public Object makePlugin( String pluginTypeID ) throws SDKException
    {
        // Only the type ID "desktop" yields a plugin. The match is case-sensitive, and a null ID
        // throws NullPointerException, not PluginNotFound.
        if( pluginTypeID.equals( "desktop") ) {
            return new FullClientTemplateImpl();
        }
        else {
            // The message joins prog ID and requested type, e.g.
            // "CrystalEnterprise.FullClientTemplate.server".
            throw new SDKException.PluginNotFound( FullClientTemplateProperties.PLUGIN_PROGID + "." + pluginTypeID  );
        }
    }


    public String getLocalizedName( Locale loc ) {
        // The name is looked up in the server message bundle, keyed by the decimal string of the
        // ID.
        return ServerMsgResourcesBundle.getString( Integer.toString( 65083 ), loc );

    }


    public String getLocalizedDescription( Locale loc ) {
        return "";

    }


}
