/*
 * Plugin factory that makes no plugin objects, since makePlugin throws PluginNotFound for every
 * kind. Only the localized name and description work; they are read from the server message bundle
 * by fixed numeric keys.
 */
package com.torvevia.sdk.plugin.desktop.deski.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class DeskiFactory implements IPluginFactory
{
	public Object makePlugin( String sKind ) throws SDKException
	{
		throw new SDKException.PluginNotFound( "CrystalEnterprise.busobjReporter." + sKind );
	}

	public String getLocalizedName( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 62016 ), locale );
	}

	public String getLocalizedDescription( Locale locale )
	{
		return ServerMsgResourcesBundle.getString( Integer.toString( 62017 ), locale );
	}
}
