/*
 * Plugin factory whose makePlugin rejects every kind with PluginNotFound, naming a fixed prefix
 * plus the requested kind. The localized name and description come from the server message bundle
 * under fixed numeric keys.
 */
package com.torvevia.sdk.plugin.desktop.discussions.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class DiscussionsFactory implements IPluginFactory
{
	public Object makePlugin( String sKind ) throws SDKException
	{
		throw new SDKException.PluginNotFound( "CrystalEnterprise.Discussions." + sKind );
	}

	public String getLocalizedName( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 61380 ), locale );
	}
	
	public String getLocalizedDescription( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 61381 ), locale );
	}
}
