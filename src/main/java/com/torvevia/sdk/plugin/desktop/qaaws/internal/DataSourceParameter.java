/*
 * Wraps a property bag as one data source parameter, holding a name, class name, value type, a
 * default value of any type and a list of values. A new instance gets its own SDKPropertyBag and
 * is filled by initialize from DataSourceParameters.add, while the bag constructor wraps an entry
 * read back from that set. assumeProperties moves the five known properties into another bag and
 * then works on it. getValues returns a DataSourceParameterValues list backed by the SI_VALUES
 * array bag, so changes to that list change this parameter's properties.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.List;

public class DataSourceParameter implements IDataSourceParameter, ISDKElement
{
    /**
     * Key for DataSourceParameters, so parameters in that set are keyed on their name.
     */
    static final Integer KEY_ID = PropertyIDs.SI_NAME;
    private IProperties properties;

    DataSourceParameter(IProperties properties)
    {
        this.properties = properties;
    }

    DataSourceParameter()
    {
        properties = new SDKPropertyBag();
    }

    void checkName(String name)
    {
    }

    /**
     * Fills a new parameter. values must be non-null because its size is read, while defaultValue
     * may be any object and is stored as given.
     */
    void initialize(String name, String class_name, String valueType, Object defaultValue, List values)
    {
        checkName(name);

        properties.setProperty(PropertyIDs.SI_NAME, name);
        properties.setProperty("SI_CLASS_NAME", class_name);
        properties.setProperty("SI_VALUE_TYPE", valueType);
        properties.setProperty("SI_DEFAULTVALUE", defaultValue);
        properties.setProperty("SI_VALUES", values);

        // store the values as an array bag, one entry per value
        PropertyBag propertyBag = (PropertyBag) properties;
        // The values go one at a time into the array bag under SI_VALUES; with [x, y, z] the bag
        // ends up with three entries in that order.
        Property prop = propertyBag.addArray("SI_VALUES");
        PropertyBag paramBag = prop.getPropertyBag();
        DataSourceParameterValues cv = new DataSourceParameterValues(paramBag);
        for (int i = 0; i < values.size(); i++)
        {
            cv.add(values.get(i));
        }
    }

    /**
     * Copies each of the five known properties that is present into bag, skipping absent ones,
     * then adopts bag as the backing store.
     */
    public void assumeProperties(IProperties bag)
    {
        copyProperty(PropertyIDs.SI_NAME, bag);
        copyProperty("SI_CLASS_NAME", bag);
        copyProperty("SI_VALUE_TYPE", bag);
        copyProperty("SI_DEFAULTVALUE", bag);
        copyProperty("SI_VALUES", bag);
        // The switch must follow the copies, because copyProperty reads from the old bag.
        properties = bag;
    }

    /**
     * Merges all of this parameter's properties into the given bag with putAll.
     */
    public void copy(IProperties properties)
    {
        properties.putAll(this.properties);
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter#getName()
     */
    public String getName()
    {
        // Like getClassName and getValueType, this expects its property to be present and has no
        // fallback.
        Property prop = (Property) properties.getProperty(PropertyIDs.SI_NAME);
        return prop.getString();
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter#getClassName()
     */
    public String getClassName()
    {
        Property prop = (Property) properties.getProperty("SI_CLASS_NAME");
        return prop.getString();
    }

    /**
     * The only getter in this class that allows a missing property, returning null in that case.
     */
    public Object getDefaultValue()
    {
        Property prop = (Property) properties.getProperty("SI_DEFAULTVALUE");
        if (prop == null)
            return null;

        return prop.getValue();
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter#getValues()
     */
    public List getValues()
    {
        // Returns a live list over the SI_VALUES array bag; if the bag has none, an empty array is
        // added first, so calling this can change the properties.
        PropertyBag propertyBag = (PropertyBag) properties;
        PropertyBag paramBag = propertyBag.getPropertyBag("SI_VALUES");
        if (paramBag == null)
        {
            Property prop = propertyBag.addArray("SI_VALUES");
            paramBag = prop.getPropertyBag();
        }
        return new DataSourceParameterValues(paramBag);
    }

    /* (non-Javadoc)
     * @see com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter#getValueType()
     */
    public String getValueType()
    {
        Property prop = (Property) properties.getProperty("SI_VALUE_TYPE");
        return prop.getString();
    }

    /**
     * Overloads for the Integer id of SI_NAME and for string ids; an absent property is not
     * written, so bag keeps any value it already had.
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
