/*
 * Plain list of context values backed by a property bag, counted under SI_TOTAL with no key
 * property.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;

public class ContextValues extends AbstractSDKList implements List
{
    public ContextValues(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    public boolean add(Object o)
    {
        // Stores the raw value in the bag first and then records it through
        // addNewObjectToCollection; the method reports true on every call.
        m_bag.add(o);
        addNewObjectToCollection();
        return true;
    }

    protected Object createCollectionObject(int index)
    {
        // Elements come back exactly as they were stored, unwrapped.
        return m_bag.get(index);
    }
}
