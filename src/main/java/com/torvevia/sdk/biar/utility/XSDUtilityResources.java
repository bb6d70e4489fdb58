/*
 * Supplies XSDUtility's messages through Java's resource-bundle lookup. getContents hands the key
 * and message pairs to ListResourceBundle, getString looks up a message by key in the bundle for a
 * locale, and the three-argument form fills the message's placeholders with MessageFormat.
 */
package com.torvevia.sdk.biar.utility;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The messages that XSDUtility prints itself, as a resource bundle. Other locales can be added as
 * subclasses named with the locale suffix (XSDUtilityResources_fr, ...).
 */
public class XSDUtilityResources extends ListResourceBundle
{
    private static final String BUNDLE_NAME = "com.torvevia.sdk.biar.utility.XSDUtilityResources";

    /**
     * Each row is a key followed by its message. BadPropertiesFile's {0} is filled by the
     * three-argument getString with the file's name.
     */
    private static final Object[][] s_contents = {
        { "Usage",
          "Usage: XSDUtility <properties file>\n" +
          "  The properties file names the action (action=exportXML, importXML or exportXSD),\n" +
          "  the logon (userName, password, CMS and authentication, or token) and the\n" +
          "  locations and options of the action." },
        { "BadPropertiesFile", "The properties file {0} does not exist." },
    };

    protected Object[][] getContents()
    {
        return s_contents;
    }

    /**
     * Returns the message with the given ID.
     * 
     * @param id message ID
     * @param loc the locale, or null for the default locale
     */
    public static String getString(String id, Locale loc)
    {
        // An ID not found in the bundle or its parents makes ResourceBundle.getString throw
        // MissingResourceException.
        return getBundle(loc).getString(id);
    }

    /**
     * Returns the message with the given ID, its {n} placeholders filled with the parameters.
     * 
     * @param id message ID
     * @param loc the locale, or null for the default locale
     * @param params the message parameters
     */
    public static String getString(String id, Locale loc, Object[] params)
    {
        // Formatting uses the same locale as the lookup, so numbers and dates in the parameters
        // match the message's language. A single quote in a message is taken by MessageFormat as
        // quoting.
        MessageFormat format = new MessageFormat(getString(id, loc), (loc == null) ? Locale.getDefault() : loc);
        return format.format(params);
    }

    private static ResourceBundle getBundle(Locale loc)
    {
        // getBundle returns the most specific subclass that exists for the locale and falls back
        // to this base bundle otherwise.
        return ResourceBundle.getBundle(BUNDLE_NAME, (loc == null) ? Locale.getDefault() : loc);
    }
}
