package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class WebiFactory implements IPluginFactory {

	/** makePlugin
	 * 
	 * Make the given plugin 
	 * @return Object: The plugin object
	 * @param type:  Name of requested plugin
	 */
	public Object makePlugin(String type) throws SDKException {
		// Only "desktop" is accepted, case-sensitively, and a null type throws
		// NullPointerException. Any other name throws PluginNotFound, with the type appended to
		// the plugin prefix.
		Object plugin = null;
		if (type.equals("desktop"))
			plugin = new Webi();
		else {
			throw new SDKException.PluginNotFound(
					"CrystalEnterprise.Webi." + type);
		}
		return plugin;
	}

	/** getLocalizedName
	 * 
	 * Get the displayable name of this plugin factory
	 * @return String: Localized name of this plugin
	 * @param locale:  Locale of the name
	 */
	public String getLocalizedName(Locale locale) {
		// The name is looked up in the server message bundle under a fixed numeric key for the
		// given locale.
		String displayablename = ServerMsgResourcesBundle.getString(Integer
				.toString(65085), locale);
		return displayablename;
	}

	/** getLocalizedDescription
	 * 
	 * Get a description of this plugin factory
	 * @return String: always an empty string
	 * @param locale:  Locale of the description
	 */
	public String getLocalizedDescription(Locale locale) {
		return "";
	}

}
