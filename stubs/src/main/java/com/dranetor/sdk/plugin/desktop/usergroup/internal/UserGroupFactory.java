// Stand-in for the outside SDK: the plug-in factory of the UserGroup kind.
package com.dranetor.sdk.plugin.desktop.usergroup.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class UserGroupFactory implements IPluginFactory
{
    public Object makePlugin(String clientType) throws SDKException
    {
        if ("desktop".equals(clientType))
        {
            return new UserGroup();
        }
        throw new SDKException.PluginNotFound("CrystalEnterprise.UserGroup." + clientType);
    }

    public String getLocalizedName(Locale locale)
    {
        return "User Group";
    }

    public String getLocalizedDescription(Locale locale)
    {
        return "";
    }
}
