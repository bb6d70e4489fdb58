// Stand-in for the outside SDK: a set of SDK elements, unique by a key property, kept in an array bag.
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.ISDKSet;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Element i is item i+1 of the bag, whose count is the count property (SI_TOTAL). No two
 * elements have the same value of the key property.
 */
public abstract class AbstractSDKSet extends AbstractCollection implements ISDKSet
{
    protected PropertyBag m_bag;
    private final Integer m_countId;
    private final Integer m_keyId;

    protected AbstractSDKSet(PropertyBag bag, Integer countId, Integer keyId, boolean readOnly)
    {
        m_bag = bag;
        m_countId = countId;
        m_keyId = keyId;
    }

    protected abstract Object createCollectionObject(int index);

    public int size()
    {
        return m_bag.getInt(m_countId);
    }

    public Iterator iterator()
    {
        List elements = new ArrayList();
        for (int i = 0; i < size(); i++)
        {
            elements.add(createCollectionObject(i));
        }
        return elements.iterator();
    }

    private Object keyOf(int index)
    {
        PropertyBag item = (PropertyBag) m_bag.get(index);
        Property key = item == null ? null : item.getItem(m_keyId);
        return key == null ? null : key.getValue();
    }

    /**
     * The element whose key property equals key, or null.
     */
    public Object get(Object key)
    {
        for (int i = 0; i < size(); i++)
        {
            if (key != null && key.equals(keyOf(i)))
            {
                return createCollectionObject(i);
            }
        }
        return null;
    }

    /**
     * Appends a new item bag for the element; false, and nothing added, when an element with the
     * same key is there already.
     */
    protected boolean addNewObjectToCollection(Object element)
    {
        SDKPropertyBag item = new SDKPropertyBag();
        ((ISDKElement) element).assumeProperties((IProperties) item);
        if (m_keyId != null)
        {
            Property key = item.getItem(m_keyId);
            if (key != null && get(key.getValue()) != null)
            {
                return false;
            }
        }
        m_bag.add(item);
        return true;
    }
}
