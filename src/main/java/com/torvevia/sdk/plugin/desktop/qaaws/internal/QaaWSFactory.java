/*
 * Creates the QaaWS plugin object for the plugin manager and supplies its localized name and an
 * empty description.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.internal.ServerMsgResourcesBundle;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

/**
 * Plugin factory for the QaaWS desktop plugin.
 */
public class QaaWSFactory implements IPluginFactory
{
   public Object makePlugin(String context) throws SDKException
   {
      // Only the "desktop" context is supported; any other context raises PluginNotFound with the
      // requested context in its name, and a null context throws NullPointerException.
      if (context.equals("desktop"))
      {
         return new QaaWS();
      }
      else
      {
         throw new SDKException.PluginNotFound("CrystalEnterprise.QaaWS." + context);
      }
   }

   public String getLocalizedName(Locale locale)
   {
      // The name comes from the server message bundle under key 65084 for the given locale.
      return ServerMsgResourcesBundle.getString(Integer.toString(65084), locale);
   }

   public String getLocalizedDescription(Locale locale)
   {
      return "";
   }
}
