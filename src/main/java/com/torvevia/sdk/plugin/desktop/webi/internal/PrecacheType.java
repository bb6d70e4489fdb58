/*
 * Wraps one property bag that holds an output type and a locale array, so PrecacheTypes can hand
 * out stored entries as IPrecacheType objects. An entry read from storage wraps the stored bag
 * directly. A new entry works on a private bag until assumeProperties copies its values into the
 * collection's bag and switches to that bag. getLocales adds the locale array again if it is
 * missing, so the returned list can always be appended to.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.List;

/**
 * One pre-cache entry: an output type (IPrecacheType.CeOutputType) and the locales to pre-cache
 * it in.
 */
class PrecacheType implements IPrecacheType, ISDKElement
{
    /**
     * The set is keyed by the output type.
     */
    static final Integer KEY_ID = PropertyIDs.define("SI_OUTPUT_TYPE");

    private static final Integer SI_LOCALES = PropertyIDs.define("SI_LOCALES");

    /**
     * Replaced by assumeProperties, so after an entry is added to a set every later read and write
     * goes to the bag the set stores.
     */
    private PropertyBag m_bag;

    PrecacheType(PropertyBag bag)
    {
        m_bag = bag;
    }

    /**
     * A new entry with its own bag and an empty locale list, filled by setOutputType.
     */
    PrecacheType()
    {
        m_bag = new SDKPropertyBag();
        // Adding the array here lets getLocales find it on a new entry without adding it.
        m_bag.addArray(SI_LOCALES);
    }

    public int getOutputType() throws SDKException
    {
        Property prop = m_bag.getItem(KEY_ID);
        // An entry with no output type yet, such as a new one before setOutputType, throws here
        // instead of returning 0.
        if (prop == null)
            throw new SDKException.PropertyNotFound(KEY_ID);
        return prop.getInt();
    }

    /**
     * Only the three CeOutputType values are accepted; any other throws InvalidArg.
     */
    public void setOutputType(int outputType) throws SDKException
    {
        // This is a range test from OUTPUT_HTML to OUTPUT_XLS inclusive, and the value is stored
        // only after it passes, so a rejected call leaves the bag unchanged.
        if (outputType < CeOutputType.OUTPUT_HTML || outputType > CeOutputType.OUTPUT_XLS)
            throw new SDKException.InvalidArg(outputType);
        m_bag.setProperty(KEY_ID, outputType);
    }

    /**
     * The locale names, a live list over the entry's SI_LOCALES array.
     */
    public List getLocales() throws SDKException
    {
        PropertyBag locales = m_bag.getPropertyBag(SI_LOCALES);
        // A bag read from storage may lack the array; an empty one is added so the list returned
        // below has something to write into.
        if (locales == null)
            locales = m_bag.addArray(SI_LOCALES).getPropertyBag();
        // SI_TOTAL is the property the helper is given for the element count of the array.
        return new PropertyArrayHelper(locales, PropertyIDs.SI_TOTAL);
    }

    /**
     * Copies this entry's values into bag, then works on bag.
     */
    public void assumeProperties(IProperties bag)
    {
        // The order matters: values are copied before the switch, or the output type and locales
        // set on the private bag would be lost.
        bag.putAll(m_bag);
        m_bag = (PropertyBag) bag;
    }

    public void copy(IProperties bag)
    {
        // Unlike assumeProperties, this keeps working on its own bag afterwards.
        bag.putAll(m_bag);
    }
}
