/*
 * Plugin factory that never builds a plugin: any kind passed to makePlugin raises PluginNotFound.
 * Its localized name and description are looked up in the server message bundle by numeric keys
 * converted to strings.
 */
package com.torvevia.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class EncyclopediaFactory implements IPluginFactory
{
	public Object makePlugin( String sKind ) throws SDKException
	{
		throw new SDKException.PluginNotFound( "CrystalEnterprise.Encyclopedia." + sKind );
	}

	public String getLocalizedName( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 44000 ), locale );
	}
	
	public String getLocalizedDescription( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 44001 ), locale );
	}
}
