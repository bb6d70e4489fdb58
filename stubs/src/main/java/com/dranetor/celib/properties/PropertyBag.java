// Stand-in for the outside common library: the property bag (ID-keyed items, nested bags, wire form).
package com.dranetor.celib.properties;

import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.celib.stringhandler.IStringHandler;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from property ID (Integer) to Property, in insertion order. Keys may also be given as
 * names, which IDHelper maps to IDs. A value that is a PropertyBag makes the property a
 * container; adding with flag 0x08000000 creates an empty nested bag. Bags compare by identity.
 * It is not Serializable itself: subclasses that are write their content by hand.
 */
public class PropertyBag extends AbstractMap
{
    private final LinkedHashMap m_items = new LinkedHashMap();
    private IStringHandler m_stringHandler;

    public PropertyBag()
    {
    }

    /**
     * Makes the nested bags of this bag; subclasses keep nested bags of their own class.
     */
    protected PropertyBag newBag()
    {
        return new PropertyBag();
    }

    protected static Integer toID(Object id)
    {
        if (id instanceof Integer)
        {
            return IDHelper.canonical(((Integer) id).intValue());
        }
        if (id instanceof Number)
        {
            return IDHelper.canonical(((Number) id).intValue());
        }
        if (id instanceof Property)
        {
            return ((Property) id).getID();
        }
        return IDHelper.nameToID(String.valueOf(id));
    }

    public Property addItem(Object id, Object value, int flags)
    {
        if ((flags & Property.BAG) != 0 && !(value instanceof PropertyBag))
        {
            value = newBag();
        }
        if (value instanceof PropertyBag)
        {
            flags |= Property.BAG;
        }
        if (value instanceof byte[])
        {
            flags |= Property.BINARY;
        }
        Property p = new Property(toID(id), value, flags | Property.CHANGED);
        m_items.put(p.getID(), p);
        return p;
    }

    public Property getItem(Object id)
    {
        return id == null ? null : (Property) m_items.get(toID(id));
    }

    public void setProperty(Object id, Object value)
    {
        Property p = getItem(id);
        if (p == null)
        {
            addItem(id, value, 0);
        }
        else
        {
            p.setValue(value);
        }
    }

    /**
     * Sets an int value; a short or char given here is kept as an Integer.
     */
    public void setProperty(Object id, int value)
    {
        setProperty(id, Integer.valueOf(value));
    }

    /**
     * Adds (or replaces) an empty array: a nested bag whose SI_TOTAL is 0.
     */
    public Property addArray(Object id)
    {
        Property p = addItem(id, null, Property.BAG);
        p.getPropertyBag().addItem(IDHelper.define("SI_TOTAL"), Integer.valueOf(0), 0);
        return p;
    }

    /**
     * Appends a value to this array bag (as item SI_TOTAL + 1) and counts it.
     */
    public Property add(Object value)
    {
        return new PropertyArrayHelper(this, IDHelper.define("SI_TOTAL")).add(value, 0);
    }

    /**
     * The value of element index (0-based) of this array bag, or null.
     */
    public Object get(int index)
    {
        return new PropertyArrayHelper(this, IDHelper.define("SI_TOTAL")).get(index);
    }

    public String getString(Object id)
    {
        Property p = getItem(id);
        return p == null ? null : p.getString();
    }

    public int getInt(Object id)
    {
        Property p = getItem(id);
        return p == null ? 0 : p.getInt();
    }

    public boolean getBoolean(Object id)
    {
        Property p = getItem(id);
        return p != null && p.getBoolean();
    }

    public Date getDate(Object id)
    {
        Property p = getItem(id);
        if (p == null)
        {
            return null;
        }
        Object v = p.getValue();
        if (v instanceof Date)
        {
            return (Date) v;
        }
        if (v instanceof Double)
        {
            return DateConversion.convertVariantDate(((Double) v).doubleValue(), null);
        }
        return null;
    }

    public PropertyBag getPropertyBag(Object id)
    {
        Property p = getItem(id);
        return p == null ? null : p.getPropertyBag();
    }

    /**
     * Removes the item from this bag and returns it (a Property), or null.
     */
    public Object removeLocal(Object id)
    {
        return id == null ? null : m_items.remove(toID(id));
    }

    /**
     * This level's items (Property objects).
     */
    public Iterator allIterator()
    {
        return new ArrayList(m_items.values()).iterator();
    }

    /**
     * Clears the change flags of every item, nested bags included.
     */
    public void cleanupChanges()
    {
        for (Iterator it = m_items.values().iterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            p.setFlags(p.getFlags() & ~Property.CHANGED);
            if (p.isContainer())
            {
                p.getPropertyBag().cleanupChanges();
            }
        }
    }

    public IStringHandler getStringHandler()
    {
        return m_stringHandler;
    }

    public void setStringHandler(IStringHandler handler)
    {
        m_stringHandler = handler;
    }

    /**
     * Replaces the content with the bag held by the unpacker.
     */
    public void unpack(IBagUnpacker unpacker)
    {
        m_items.clear();
        unpacker.unpackInto(this);
    }

    /**
     * Adds the items held by the unpacker to this bag, merging nested bags.
     */
    public void merge(IBagUnpacker unpacker)
    {
        unpacker.unpackInto(this);
    }

    /**
     * A deep copy: nested bags are copied, other values are shared.
     */
    public Object copy()
    {
        PropertyBag c = newBag();
        copyInto(c);
        return c;
    }

    protected void copyInto(PropertyBag target)
    {
        for (Iterator it = m_items.values().iterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            Object v = p.getValue();
            if (v instanceof PropertyBag)
            {
                PropertyBag nested = target.newBag();
                ((PropertyBag) v).copyInto(nested);
                v = nested;
            }
            target.addItem(p.getID(), v, 0).setFlags(p.getFlags());
        }
    }

    // java.util.Map: keys are IDs (or names), values are the Property items.

    public Object get(Object id)
    {
        return getItem(id);
    }

    public boolean containsKey(Object id)
    {
        return getItem(id) != null;
    }

    public Object remove(Object id)
    {
        return removeLocal(id);
    }

    /**
     * Sets the value under the ID; returns the item that was there.
     */
    public Object put(Object id, Object value)
    {
        Property old = getItem(id);
        if (value instanceof Property)
        {
            Property p = (Property) value;
            return m_items.put(toID(id), new Property(toID(id), p.getValue(), p.getFlags()));
        }
        setProperty(id, value);
        return old;
    }

    public int size()
    {
        return m_items.size();
    }

    public boolean isEmpty()
    {
        return m_items.isEmpty();
    }

    public void clear()
    {
        m_items.clear();
    }

    public Set entrySet()
    {
        return m_items.entrySet();
    }

    public boolean equals(Object o)
    {
        return this == o;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("{");
        for (Iterator it = m_items.values().iterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            sb.append(IDHelper.idToName(p.getID())).append('=').append(p.getValue());
            if (it.hasNext())
            {
                sb.append(", ");
            }
        }
        return sb.append('}').toString();
    }
}
