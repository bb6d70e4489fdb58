/*
 * Plugin factory that returns a new WebiPublications object when asked for the "desktop" protocol
 * and refuses every other protocol. It reads the localized name from the server message bundle
 * under the key "65045", and the description is always empty.
 */
package com.torvevia.sdk.plugin.desktop.webipublications.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class WebiPublicationsFactory
    implements IPluginFactory
{
  public WebiPublicationsFactory()
  {
  }

  // Make a new WebiPublications plugin for the specified API.
  public Object makePlugin(String protocol)
      throws SDKException
  {
    // Matching is exact and case-sensitive. Any other protocol throws PluginNotFound naming the
    // plugin plus that protocol, and a null protocol throws NullPointerException.
    if (protocol.equals("desktop"))
    {
      return(new WebiPublications());
    }
    else
    {
      throw new SDKException.PluginNotFound("CrystalEnterprise.webipublications." +protocol);
    }
  }

  // Get localized plugin name.
  public String getLocalizedName(Locale l)
  {
    // The integer key is turned into its decimal string, "65045", before the bundle lookup for the
    // given locale.
    return(ServerMsgResourcesBundle.getString(Integer.toString(65045), l));
  }

  // Get localized plugin description.
  public String getLocalizedDescription(Locale l)
  {
    return("");
  }
}
