// Stand-in for the outside SDK: the plug-in factory of the secWindowsNT kind.
package com.dranetor.sdk.plugin.authentication.secwinnt.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class SecWinNTFactory implements IPluginFactory
{
    public Object makePlugin(String clientType) throws SDKException
    {
        if ("desktop".equals(clientType))
        {
            return new SecWinNT();
        }
        throw new SDKException.PluginNotFound("CrystalEnterprise.secWindowsNT." + clientType);
    }

    public String getLocalizedName(Locale locale)
    {
        return "secWindowsNT";
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
