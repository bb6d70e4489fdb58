/*
 * Plugin factory that builds a new Designer for the kind "desktop" on each call. It also returns
 * the plugin's localized name and description from the server message bundle, each looked up by a
 * fixed numeric key turned into a string.
 */
package com.torvevia.sdk.plugin.desktop.designer.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class DesignerFactory implements IPluginFactory
{
	public Object makePlugin( String sKind ) throws SDKException
	{
		// The match is case-sensitive; any other kind throws PluginNotFound carrying a fixed
		// prefix joined to the kind.
		if ( sKind.equals( "desktop" ) )
		{
			return new Designer();
		}
		else
			throw new SDKException.PluginNotFound( "CrystalEnterprise.Designer." + sKind );
	}

	public String getLocalizedName( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 65037 ), locale );
	}

	public String getLocalizedDescription( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 60469 ), locale );
	}
}
