// Stand-in for the outside SDK: the IDs held by a relation property (a set kept in a nested bag).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The relation bag holds SI_TOTAL and the IDs as items "1".."n". The set reads them on
 * initialize and writes changes back to the bag.
 */
public class ObjectRelatives extends AbstractSet
{
    private final LinkedHashSet m_ids = new LinkedHashSet();
    private PropertyBag m_bag;

    public ObjectRelatives()
    {
    }

    public void initialize(Integer propertyID, IProperties props, boolean readOnly, boolean isNew) throws SDKException
    {
        m_ids.clear();
        PropertyBag owner = (PropertyBag) props;
        m_bag = owner.getPropertyBag(propertyID);
        if (m_bag == null)
        {
            m_bag = owner.addItem(propertyID, null, Property.BAG).getPropertyBag();
            m_bag.addItem(PropertyIDs.SI_TOTAL, Integer.valueOf(0), 0);
        }
        int total = m_bag.getInt(PropertyIDs.SI_TOTAL);
        for (int i = 1; i <= total; i++)
        {
            Property p = m_bag.getItem(Integer.valueOf(i));
            if (p != null && p.getValue() != null)
            {
                m_ids.add(Integer.valueOf(p.getInt()));
            }
        }
    }

    public Iterator iterator()
    {
        final Iterator it = m_ids.iterator();
        return new Iterator()
        {
            public boolean hasNext()
            {
                return it.hasNext();
            }

            public Object next()
            {
                return it.next();
            }

            public void remove()
            {
                it.remove();
                store();
            }
        };
    }

    public int size()
    {
        return m_ids.size();
    }

    public boolean add(Object id)
    {
        boolean added = m_ids.add(id);
        if (added)
        {
            store();
        }
        return added;
    }

    public void clear()
    {
        m_ids.clear();
        store();
    }

    private void store()
    {
        if (m_bag == null)
        {
            return;
        }
        int old = m_bag.getInt(PropertyIDs.SI_TOTAL);
        for (int i = 1; i <= old; i++)
        {
            m_bag.removeLocal(Integer.valueOf(i));
        }
        int i = 0;
        for (Iterator it = m_ids.iterator(); it.hasNext();)
        {
            m_bag.addItem(Integer.valueOf(++i), it.next(), 0);
        }
        m_bag.setProperty(PropertyIDs.SI_TOTAL, Integer.valueOf(i));
    }
}
