// Stand-in for the outside SDK: the server's message texts (plug-in names and descriptions) by key.
package com.dranetor.sdk.exception.internal;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts are the bundle "com.dranetor.sdk.exception.internal.ServerMsgResources" of the given
 * locale (falling back to the base bundle); a key the bundle lacks comes back as itself.
 */
public final class ServerMsgResourcesBundle
{
    private static final String BUNDLE = "com.dranetor.sdk.exception.internal.ServerMsgResources";

    private ServerMsgResourcesBundle()
    {
    }

    public static String getString(String key, Locale locale)
    {
        try
        {
            return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
