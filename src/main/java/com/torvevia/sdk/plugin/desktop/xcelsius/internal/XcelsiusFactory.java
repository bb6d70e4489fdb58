/*
 * Creates Xcelsius plug-in objects for the plug-in manager: makePlugin builds an Xcelsius only for
 * the id "desktop" and rejects every other id, while the name comes from the server message bundle
 * and the description is always empty.
 */
package com.torvevia.sdk.plugin.desktop.xcelsius.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 * Factory class that will initialize the internal implementation for the plug-in.
 *
 *
 */
public class XcelsiusFactory implements IPluginFactory
{

    /* (non-Javadoc)
     * @see com.dranetor.sdk.occa.pluginmgr.IPluginFactory#makePlugin(java.lang.String)
     */
    public Object makePlugin(String id) throws SDKException
    {
    	// The match is exact and case-sensitive, and a null id throws NullPointerException here.
    	if (id.equals("desktop"))
        {
            return new Xcelsius();
        }
        
        // For example, id "admin" reports "CrystalEnterprise.Xcelsius.admin" as not found.
        throw new SDKException.PluginNotFound("CrystalEnterprise.Xcelsius." + id);
    }

	/*
	 * (non-Javadoc)
	 * @see com.dranetor.sdk.occa.pluginmgr.IPluginFactory#getLocalizedName(java.util.Locale)
	 */
	public String getLocalizedName(Locale locale) 
	{
		// The message key is the number rendered as a decimal string, looked up in the caller's
		// locale.
		return ServerMsgResourcesBundle.getString(Integer.toString(65016), locale);
	}

	/* (non-Javadoc)
	 * @see com.dranetor.sdk.occa.pluginmgr.IPluginFactory#getLocalizedDescription(java.util.Locale)
	 */
	public String getLocalizedDescription(Locale locale) 
	{
		return "";
	}

}
