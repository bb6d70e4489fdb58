/*
 * Creates Overload info objects for the plugin framework and gives the plugin its localized
 * display name.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

//==============================================================================
// OverloadFactory class
//==============================================================================
public class OverloadFactory implements IPluginFactory {

	/**
	 * Make an Overload info object
	 */
	public Object makePlugin( String subType ) throws SDKException {

		// Only the exact, case-sensitive subtype "desktop" is supported; a null subType throws
		// NullPointerException.
		if (subType.equals( "desktop" )) {

			return new Overload();

		} else {

			// The error names the full plugin ID with the rejected subtype appended.
			throw new SDKException.PluginNotFound( "CrystalEnterprise.Overload." + subType );
		}
	}

	/**
	 * Gets the localized name
	 */
	public String getLocalizedName( Locale locale) {
		// The name comes from the server message resource bundle, using the number as its key.
		return ServerMsgResourcesBundle.getString( Integer.toString(65061), locale );
	}

	/**
	 * Gets the localized description
	 */
	public String getLocalizedDescription( Locale locale) {

		return "";
	}
}
