/*
 * Set of data source parameters stored in a property bag, counted under SI_TOTAL and keyed on each
 * parameter's name through DataSourceParameter.KEY_ID. add creates and initializes a new parameter
 * and offers it to the set, and createCollectionObject wraps a stored entry by index when the set
 * is read.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;

public class DataSourceParameters extends AbstractSDKSet implements IDataSourceParameters
{
    DataSourceParameters(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, DataSourceParameter.KEY_ID, false);
    }

    public IDataSourceParameter add(String name, String class_name, String valueType, Object defaultValue, List values)
    {
        DataSourceParameter param = new DataSourceParameter();

        param.initialize(name, class_name, valueType, defaultValue, values);
        // When addNewObjectToCollection reports the parameter was not added, null is returned and
        // the new parameter is dropped.
        if (addNewObjectToCollection(param))
            return param;

        return null;
    }

    protected Object createCollectionObject(int index)
    {
        // The wrapper uses the stored bag directly, so edits through it change this set's
        // contents.
        return new DataSourceParameter((IProperties) m_bag.get(index));
    }
}
