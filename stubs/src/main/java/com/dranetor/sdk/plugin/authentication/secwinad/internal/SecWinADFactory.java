// Stand-in for the outside SDK: the plug-in factory of the secWinAD kind.
package com.dranetor.sdk.plugin.authentication.secwinad.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class SecWinADFactory implements IPluginFactory
{
    public Object makePlugin(String clientType) throws SDKException
    {
        if ("desktop".equals(clientType))
        {
            return new SecWinAD();
        }
        throw new SDKException.PluginNotFound("CrystalEnterprise.secWinAD." + clientType);
    }

    public String getLocalizedName(Locale locale)
    {
        return "secWinAD";
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
