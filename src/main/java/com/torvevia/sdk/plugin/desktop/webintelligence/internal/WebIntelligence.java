/*
 * Builds the Web Intelligence application object on the properties of AbstractInfoObject. The logo
 * flag is a plain Boolean property, and the TDC formats and their timestamp are handed to a
 * WebIntelligenceHelper that is created on first use. Each application property is a small bag in
 * one array, found by a linear scan on SI_NAME. The locale lists come from java.util.Locale and do
 * not touch stored state.
 */
package com.torvevia.sdk.plugin.desktop.webintelligence.internal;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;
import java.util.Locale;

/**
 * The Web Intelligence application object: its powered-by logo flag, its TDC formats (through
 * WebIntelligenceHelper) and its application properties, name/value strings kept as the entries
 * (SI_NAME, SI_VALUE) of the SI_WEBI_APP_PROPERTIES array.
 */
class WebIntelligence extends AbstractInfoObject implements IWebIntelligence
{
    private static final String SI_APP_PROPERTIES = "SI_WEBI_APP_PROPERTIES";

    /**
     * Transient, so it is not serialized; after deserialization it is null and getHelper builds it
     * again on the next call.
     */
    private transient WebIntelligenceHelper m_helper;

    WebIntelligence()
    {
    }

    private synchronized WebIntelligenceHelper getHelper()
    {
        if (m_helper == null)
            m_helper = new WebIntelligenceHelper(this);
        return m_helper;
    }

    /**
     * Throws PropertyNotFound when the flag was never set.
     */
    public boolean isPoweredByLogoShown() throws SDKException
    {
        IProperty prop = getProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
        if (null == prop)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
        // The cast expects the Boolean that setPoweredByLogoShown stores; any other value type
        // throws ClassCastException.
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setPoweredByLogoShown(boolean show)
    {
        setProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO, show ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * The two-letter codes of the languages content can be written in.
     */
    public String[] getContentLocales()
    {
        // The list comes from the JDK, not from this object's properties.
        return Locale.getISOLanguages();
    }

    /**
     * The name of each content locale, in the order of getContentLocales, in the given locale.
     */
    public String[] getContentLocaleNames(Locale outputLocale)
    {
        String[] locales = getContentLocales();
        String[] names = new String[locales.length];
        for (int i = 0; i < locales.length; i++)
            names[i] = new Locale(locales[i]).getDisplayLanguage(outputLocale);
        return names;
    }

    public IWebTDCFormats getFormats() throws SDKException
    {
        return getHelper().getFormats();
    }

    public Date getTimeStamp() throws SDKException
    {
        return getHelper().getTimeStamp();
    }

    /**
     * Stamps the TDC formats with the current time.
     */
    public void setTimeStamp() throws SDKException
    {
        // The time is taken here when the call is made; callers cannot supply their own.
        getHelper().setTimeStamp(new Date());
    }

    /**
     * The application properties' array, added empty when absent.
     */
    private PropertyBag getAppProperties()
    {
        // Every application property method goes through here, so even getPropertiesCount adds an
        // empty array to a fresh object's properties.
        PropertyBag array = ((PropertyBag) properties()).getPropertyBag(SI_APP_PROPERTIES);
        if (array == null)
            array = ((PropertyBag) properties()).addArray(SI_APP_PROPERTIES).getPropertyBag();
        return array;
    }

    /**
     * The entry of the named application property, or null.
     */
    private PropertyBag findAppProperty(String name)
    {
        PropertyBag array = getAppProperties();
        // SI_TOTAL of the array is taken as the entry count, with entries at indexes 0 to count-1.
        int count = array.getInt(PropertyIDs.SI_TOTAL);
        for (int i = 0; i < count; i++)
        {
            PropertyBag entry = (PropertyBag) array.get(i);
            // The first match wins, so with duplicate names only the lowest index is ever found; a
            // null name throws NullPointerException once there is an entry to compare.
            if (name.equals(entry.getString(PropertyIDs.SI_NAME)))
                return entry;
        }
        return null;
    }

    public int getPropertiesCount() throws SDKException
    {
        return getAppProperties().getInt(PropertyIDs.SI_TOTAL);
    }

    /**
     * Throws PropertyNotFound for a name that was never set.
     */
    public String getProperty(String name) throws SDKException
    {
        PropertyBag entry = findAppProperty(name);
        if (entry == null)
            throw new SDKException.PropertyNotFound(name);
        return entry.getString(PropertyIDs.SI_VALUE);
    }

    /**
     * Sets the value of the named application property, adding it after the others when new.
     */
    public void setProperty(String name, String value) throws SDKException
    {
        PropertyBag entry = findAppProperty(name);
        if (entry == null)
        {
            // A new entry gets SI_NAME before it is added, and the line after this block sets
            // SI_VALUE on new and existing entries alike.
            entry = new SDKPropertyBag();
            entry.setProperty(PropertyIDs.SI_NAME, name);
            getAppProperties().add(entry);
        }
        entry.setProperty(PropertyIDs.SI_VALUE, value);
    }

    /**
     * The name of the application property at the index; InvalidArg outside 0..count-1.
     */
    public String getPropertyID(int index) throws SDKException
    {
        PropertyBag array = getAppProperties();
        // E.g. with two properties, index 1 returns the second name and index 2 throws InvalidArg.
        if (index < 0 || index >= array.getInt(PropertyIDs.SI_TOTAL))
            throw new SDKException.InvalidArg(index);
        return ((PropertyBag) array.get(index)).getString(PropertyIDs.SI_NAME);
    }
}
