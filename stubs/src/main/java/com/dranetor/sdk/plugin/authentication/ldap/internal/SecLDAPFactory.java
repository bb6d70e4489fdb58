// Stand-in for the outside SDK: the plug-in factory of the secLDAP kind.
package com.dranetor.sdk.plugin.authentication.ldap.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class SecLDAPFactory implements IPluginFactory
{
    public Object makePlugin(String clientType) throws SDKException
    {
        if ("desktop".equals(clientType))
        {
            return new SecLDAP();
        }
        throw new SDKException.PluginNotFound("CrystalEnterprise.secLDAP." + clientType);
    }

    public String getLocalizedName(Locale locale)
    {
        return "secLDAP";
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
