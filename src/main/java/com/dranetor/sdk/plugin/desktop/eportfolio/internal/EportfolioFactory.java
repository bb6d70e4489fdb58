/*
 * Builds the Eportfolio plugin object for the plugin manager when it is asked for the "desktop"
 * description, and supplies the plugin's localized name from the server message bundle.
 */
package com.dranetor.sdk.plugin.desktop.eportfolio.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class EportfolioFactory implements IPluginFactory
{
    public Object makePlugin( String strDesc )
        throws SDKException
    {
        Object theObject;
        // Any other description, such as "admin", throws PluginNotFound naming the full plugin ID,
        // and a null strDesc throws NullPointerException.
        if ( strDesc.equals("desktop") )
        {
            theObject = new Eportfolio();
        }
        else
        {
            throw new SDKException.PluginNotFound( "CrystalEnterprise.ePortfolio." + strDesc );
        }
        return theObject;
    }

    public String getLocalizedName( Locale locale )
    {
        // The name is looked up under message key "65054" for the caller's locale.
        return ServerMsgResourcesBundle.getString( Integer.toString(65054), locale );
    }

    public String getLocalizedDescription( Locale locale )
    {
        // The description is always an empty string.
        return "";
    }
}
