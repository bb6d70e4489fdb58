/*
 * Plugin factory that returns a fresh InfoView for the kind "desktop" and throws PluginNotFound
 * for any other kind. The plugin's localized name and description are fetched from the server
 * message bundle under fixed numeric keys.
 */
package com.torvevia.sdk.plugin.desktop.infoview.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class InfoViewFactory implements IPluginFactory
{
	public Object makePlugin( String sKind ) throws SDKException
	{
		// The comparison is exact and case-sensitive, so "Desktop" falls through to
		// PluginNotFound.
		if ( sKind.equals( "desktop" ) )
		{
			return new InfoView();
		}
		else
			throw new SDKException.PluginNotFound( "CrystalEnterprise.InfoView." + sKind );
	}

	public String getLocalizedName( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 65039 ), locale );
	}

	public String getLocalizedDescription( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 61830 ), locale );
	}		
}
