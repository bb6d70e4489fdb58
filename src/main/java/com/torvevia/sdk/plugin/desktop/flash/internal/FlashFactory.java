/*
 * Plugin factory that returns a new Flash for the "desktop" request, a localized name and an empty
 * description; other requests fail.
 */
package com.torvevia.sdk.plugin.desktop.flash.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 * Flash Factory
 * 
 */
public class FlashFactory implements IPluginFactory {

	/**
	 * @see IPluginFactory#makePlugin(String desired)
	 */
	public Object makePlugin(String desired) throws SDKException {
        // The match is case-sensitive, and a null argument throws NullPointerException here.
        if (desired.equals("desktop"))
        {
            return new Flash(); 
        }
        else
        {
            // The message joins a fixed prefix, a dot and the requested value.
            throw new SDKException.PluginNotFound("CrystalEnterprise.Flash" + "." + desired);
        }

	}

	/**
	 * @see IPluginFactory#getLocalizedName(Locale)
	 */
	public String getLocalizedName(Locale locale) {
		// The name is looked up in the server message bundle by the decimal string of a fixed
		// number.
		return ServerMsgResourcesBundle.getString(Integer.toString(65007), locale);
	}

	/**
	 * @see IPluginFactory#getLocalizedDescription(Locale)
	 */
	public String getLocalizedDescription(Locale locale) {
		return ""; // locale irrelevant
	}

	

}
