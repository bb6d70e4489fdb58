// Stand-in for the outside foundation framework: formats exception messages from resource bundles.
package com.torvevia.foundation.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up "<strID>" (or else "<strID>_message") in the bundle named by a slash-separated
 * resource ID and formats it with the message parameters. The detail message is the same text.
 */
final class MessageHelper
{
    private MessageHelper()
    {
    }

    static String format(String resourceID, String strID, Object[] params, Locale locale)
    {
        String pattern = null;
        if (resourceID != null && strID != null)
        {
            try
            {
                ResourceBundle bundle = ResourceBundle.getBundle(resourceID.replace('/', '.'),
                        locale == null ? Locale.getDefault() : locale);
                pattern = lookup(bundle, strID);
                if (pattern == null)
                {
                    pattern = lookup(bundle, strID + "_message");
                }
            }
            catch (MissingResourceException e)
            {
                pattern = null;
            }
        }
        if (pattern == null)
        {
            // No text for this key: the key and the parameters still tell what went wrong.
            StringBuffer sb = new StringBuffer(String.valueOf(strID));
            if (params != null && params.length > 0)
            {
                sb.append(':');
                for (int i = 0; i < params.length; i++)
                {
                    sb.append(' ').append(params[i]);
                }
            }
            return sb.toString();
        }
        if (params == null || params.length == 0)
        {
            return pattern;
        }
        return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(params);
    }

    private static String lookup(ResourceBundle bundle, String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
