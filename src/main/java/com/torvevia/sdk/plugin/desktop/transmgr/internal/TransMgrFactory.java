/*
 * Plugin factory that creates TransMgr objects and takes its localized name and description from
 * the server message bundle.
 */
package com.torvevia.sdk.plugin.desktop.transmgr.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class TransMgrFactory implements IPluginFactory
{
    /**
     * Supports only the "desktop" content type. Any other type throws PluginNotFound, naming the
     * plugin as a fixed prefix plus the requested content type.
     */
    public Object makePlugin(String contentType) throws com.dranetor.sdk.exception.SDKException
    {
        if (contentType.equals("desktop"))
        {
            return new TransMgr();
        }
        throw new com.dranetor.sdk.exception.SDKException.PluginNotFound(
                "CrystalEnterprise.TransMgr." + contentType);
    }

    public String getLocalizedName(Locale locale)
    {
        // The bundle is looked up by string key, so the numeric message id is converted with
        // Integer.toString first.
        return ServerMsgResourcesBundle.getString(Integer.toString(65206), locale);
    }

    public String getLocalizedDescription(Locale locale)
    {
        return ServerMsgResourcesBundle.getString(Integer.toString(65207), locale);
    }
}
