/*
 * Creates the full client processing server admin plugin: each makePlugin call with kind "admin"
 * returns a new FullClientProcAdmin, not yet initialized, and the locale methods give a bundled
 * display name and an empty description.
 */
package com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class FullClientProcAdminFactory implements IPluginFactory
{
    public Object makePlugin(String kind)  throws SDKException
    {        
        if ("admin".equals(kind) )
        {
            return new FullClientProcAdmin();
        }
        else
        {
            // Any other kind, null included, fails here, and the message carries the kind appended
            // to the plugin name.
            throw new SDKException.PluginNotFound("CrystalEnterprise.FullClientProcAdmin"+"."+kind);
        }
    }
    
    public String getLocalizedName(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(
            Integer.toString(65079), locale);
    }
    
    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
