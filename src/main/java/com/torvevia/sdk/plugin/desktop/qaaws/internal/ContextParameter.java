/*
 * Wraps a property bag as one context parameter, holding its name, context id, prompt type, value
 * type and a list of values as properties rather than fields. A new instance builds its own
 * SDKPropertyBag and is filled by initialize, while the bag constructor wraps an entry read back
 * by ContextParameters. assumeProperties moves the known properties into another bag and then
 * reads and writes through that bag. getValues hands out a ContextValues list backed by the
 * SI_VALUES array bag, so edits to that list land in this parameter's properties.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.List;

public class ContextParameter implements IContextParameter, ISDKElement
{
    /**
     * Collection key passed to ContextParameters, so parameters in that set are keyed on the name
     * property.
     */
    static final Integer KEY_ID = PropertyIDs.SI_NAME;
    /**
     * Sole state of the parameter; every getter reads from it, and assumeProperties can replace
     * it.
     */
    private IProperties properties;

    ContextParameter(IProperties properties)
    {
        this.properties = properties;
    }

    ContextParameter()
    {
        properties = new SDKPropertyBag();
    }

    void checkName(String name)
    {
    }

    void checkId(String id)
    {
    }

    /**
     * Called by ContextParameters.add on a fresh instance; values is read by size and index, so it
     * must be non-null, and an empty list leaves an empty SI_VALUES array.
     */
    void initialize(String name, String id, String promptType, String valueType, List values)
    {
        checkName(name);
        checkId(id);

        properties.setProperty(PropertyIDs.SI_NAME, name);
        properties.setProperty("SI_CONTEXT_ID", id);
        properties.setProperty("SI_PROMPT_TYPE", promptType);
        properties.setProperty("SI_VALUE_TYPE", valueType);
        properties.setProperty("SI_VALUES", values);

        // store the values as an array bag, one entry per value
        PropertyBag propertyBag = (PropertyBag) properties;
        // addArray gives SI_VALUES an array property whose inner bag receives the entries; with
        // values [a, b] the loop adds a and then b through ContextValues, which records each one
        // through addNewObjectToCollection.
        Property prop = propertyBag.addArray("SI_VALUES");
        PropertyBag paramBag = prop.getPropertyBag();
        ContextValues cv = new ContextValues(paramBag);
        for (int i = 0; i < values.size(); i++)
        {
            cv.add(values.get(i));
        }
    }

    /**
     * Copies each of the five known properties that is present into bag, skips absent ones, then
     * adopts bag as the backing store; other properties already in bag are left alone.
     */
    public void assumeProperties(IProperties bag)
    {
        copyProperty(PropertyIDs.SI_NAME, bag);
        copyProperty("SI_CONTEXT_ID", bag);
        copyProperty("SI_PROMPT_TYPE", bag);
        copyProperty("SI_VALUE_TYPE", bag);
        copyProperty("SI_VALUES", bag);
        // The switch has to come after the copies, because copyProperty reads from the old bag.
        properties = bag;
    }

    /**
     * Merges every property of this parameter into the given bag with putAll; this parameter keeps
     * its own bag.
     */
    public void copy(IProperties properties)
    {
        properties.putAll(this.properties);
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter#getName()
     */
    public String getName()
    {
        // There is no null check here, so the name property must exist, as initialize or the
        // wrapped bag supplies it; the other string getters in this class expect the same.
        Property prop = (Property) properties.getProperty(PropertyIDs.SI_NAME);
        return prop.getString();
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter#getId()
     */
    public String getId()
    {
        Property prop = (Property) properties.getProperty("SI_CONTEXT_ID");
        return prop.getString();
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter#getPromptType()
     */
    public String getPromptType()
    {
        Property prop = (Property) properties.getProperty("SI_PROMPT_TYPE");
        return prop.getString();
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter#getValues()
     */
    public List getValues()
    {
        // Returns a live list over the SI_VALUES array bag; when the bag has none, an empty array
        // is created first, so this read can add a property.
        PropertyBag propertyBag = (PropertyBag) properties;
        PropertyBag paramBag = propertyBag.getPropertyBag("SI_VALUES");
        if (paramBag == null)
        {
            Property prop = propertyBag.addArray("SI_VALUES");
            paramBag = prop.getPropertyBag();
        }
        return new ContextValues(paramBag);
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter#getValueType()
     */
    public String getValueType()
    {
        Property prop = (Property) properties.getProperty("SI_VALUE_TYPE");
        return prop.getString();
    }

    /**
     * Used by assumeProperties, with one overload for the Integer id of SI_NAME and one for string
     * ids; a property missing from the current bag is not written, so bag keeps whatever it
     * already had for that id.
     */
    private void copyProperty(Integer id, IProperties bag)
    {
        IProperty property = properties.getProperty(id);
        if (property != null)
            bag.setProperty(id, property.getValue());
    }

    private void copyProperty(String id, IProperties bag)
    {
        IProperty property = properties.getProperty(id);
        if (property != null)
            bag.setProperty(id, property.getValue());
    }
}
