/*
 * Supplies the plugin manager with new WebiServerAdmin objects for the "admin" type, and with a
 * localized display name.
 */
package com.torvevia.sdk.plugin.admin.webiserveradmin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
* Plugin factory implementation
*/
public class WebiServerAdminFactory implements IPluginFactory
{
	public Object makePlugin(String a_sPluginType) throws SDKException
	{
		// The match is exact and case-sensitive. Any other type throws PluginNotFound carrying the
		// requested type.
		if (a_sPluginType.equals("admin"))
			return new WebiServerAdmin();
		throw new SDKException.PluginNotFound("CrystalEnterprise.WebiServerAdmin." + a_sPluginType);
	}

	public String getLocalizedName(Locale a_locale)
	{
		// Looks up the name in the server message bundle under a fixed numeric id, converted to a
		// string.
		return ServerMsgResourcesBundle.getString(Integer.toString(65080), a_locale);
	}

	public String getLocalizedDescription(Locale a_locale)
	{
		return "";
	}
}
