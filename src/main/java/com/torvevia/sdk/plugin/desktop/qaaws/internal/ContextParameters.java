/*
 * Set of context parameters stored in a property bag, with the count under SI_TOTAL and entries
 * keyed through ContextParameter.KEY_ID on the name. add builds and initializes a new parameter
 * before offering it to the set, and createCollectionObject wraps a stored entry by index when the
 * set is read.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IContextParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;

public class ContextParameters extends AbstractSDKSet implements IContextParameters
{
    ContextParameters(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, ContextParameter.KEY_ID, false);
    }

    public IContextParameter add(String name, String id, String promptType, String valueType, List values)
    {
        ContextParameter param = new ContextParameter();

        param.initialize(name, id, promptType, valueType, values);
        // If addNewObjectToCollection reports that the parameter was not added, null is returned
        // and the initialized parameter is dropped.
        if (addNewObjectToCollection(param))
            return param;

        return null;
    }

    protected Object createCollectionObject(int index)
    {
        // The wrapper works directly on the stored bag, so changes made through it reach this
        // collection's bag.
        return new ContextParameter((IProperties) m_bag.get(index));
    }
}
