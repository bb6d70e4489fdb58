/*
 * Creates TopicDefinition plugin objects on request and accepts only the "desktop" protocol; the
 * display name comes from the server message bundle under a numeric key.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class TopicDefinitionFactory implements IPluginFactory
{
	/**
	 * Creates the plugin object for the "desktop" type.
	 */
	public final Object makePlugin(String protocol) throws SDKException {
		if (protocol.equals("desktop")) {
			return new TopicDefinition();
		}
		// A null protocol never reaches this throw, because the equals call above throws
		// NullPointerException first.
		throw new SDKException.PluginNotFound("CrystalEnterprise.Encyclopedia.TopicDefinition." + protocol);
	}

	public String getLocalizedName(Locale locale) {
		return ServerMsgResourcesBundle.getString(Integer.toString(65052), locale);
	}

	public String getLocalizedDescription(Locale locale) {
		return "";
	}
	
}
