// Stand-in for the outside SDK: the plug-in factory of the Server kind.
package com.dranetor.sdk.plugin.desktop.server.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class ServerFactory implements IPluginFactory
{
    public Object makePlugin(String clientType) throws SDKException
    {
        if ("desktop".equals(clientType))
        {
            return new Server();
        }
        throw new SDKException.PluginNotFound("CrystalEnterprise.Server." + clientType);
    }

    public String getLocalizedName(Locale locale)
    {
        return "Server";
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
