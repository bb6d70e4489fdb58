/*
 * Plugin factory that returns a new AssociationEnd for the "desktop" protocol only. Its localized
 * name is read from the server message bundle under the key "65061", and its description is always
 * empty.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class AssociationEndFactory
    implements IPluginFactory
{
  public final Object makePlugin(String protocol)
      throws SDKException
  {
    // Any protocol other than exactly "desktop" throws PluginNotFound with that protocol appended
    // to the plugin name.
    if (protocol.equals("desktop"))
    {
      return(new AssociationEnd());
    }
    else
    {
      throw new SDKException.PluginNotFound("CrystalEnterprise.Encyclopedia.AssociationEnd." +protocol);
    }
  }

  public String getLocalizedName(Locale l)
  {
    return(ServerMsgResourcesBundle.getString(Integer.toString(65061), l));
  }

  public String getLocalizedDescription(Locale l)
  {
    return("");
  }
}
