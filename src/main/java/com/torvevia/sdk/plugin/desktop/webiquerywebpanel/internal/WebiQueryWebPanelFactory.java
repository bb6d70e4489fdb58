/*
 * Plugin factory that creates a WebiQueryWebPanel object for the "desktop" protocol and rejects
 * every other protocol. It reads the localized name from the server message bundle under the key
 * "65046", and the description is always the empty string.
 */
package com.torvevia.sdk.plugin.desktop.webiquerywebpanel.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class WebiQueryWebPanelFactory
    implements IPluginFactory
{
  public WebiQueryWebPanelFactory()
  {
  }

  // Make a new WebiQueryWebPanel plugin for the specified API.
  public Object makePlugin(String protocol)
      throws SDKException
  {
    // Matching is exact and case-sensitive. Other protocols throw PluginNotFound with the protocol
    // appended to the plugin name, and a null protocol throws NullPointerException.
    if (protocol.equals("desktop"))
    {
      return(new WebiQueryWebPanel());
    }
    else
    {
      throw new SDKException.PluginNotFound("CrystalEnterprise.webiquerywebpanel." +protocol);
    }
  }

  // Get localized plugin name.
  public String getLocalizedName(Locale l)
  {
    // The key 65046 is converted to the string "65046" before the bundle lookup for the given
    // locale.
    return(ServerMsgResourcesBundle.getString(Integer.toString(65046), l));
  }

  // Get localized plugin description.
  public String getLocalizedDescription(Locale l)
  {
    return("");
  }
}
