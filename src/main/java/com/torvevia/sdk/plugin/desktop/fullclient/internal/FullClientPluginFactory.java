/*
 * Creates the desktop plugin object for this client type on request and supplies its display name
 * and description.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class FullClientPluginFactory implements IPluginFactory {
   public Object makePlugin(String capability) throws SDKException {
      // Only the exact, case-sensitive capability "desktop" yields a FullClientImpl. Any other
      // value raises PluginNotFound naming the prefixed capability.
      if (capability.equals("desktop")) {
         return new FullClientImpl();
      }

      throw new SDKException.PluginNotFound("CrystalEnterprise.FullClient." + capability);
   }

   public String getLocalizedName(Locale locale) {
      // Looks up the name by the decimal string of 0xfe39 in the server message bundle for the
      // given locale.
      return ServerMsgResourcesBundle.getString(Integer.toString(0xfe39), locale);
   }

   public String getLocalizedDescription(Locale locale) {
      return "";
   }
}
