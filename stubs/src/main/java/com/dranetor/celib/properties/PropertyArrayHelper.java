// Stand-in for the outside common library: a view of a bag's numbered items as a list.
package com.dranetor.celib.properties;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Items first+1 .. first+count of a bag, where count is held by the count property. Indexes
 * are 0-based; get returns the item's value (the nested bag for bag items). It is a List of
 * those values.
 */
public class PropertyArrayHelper extends AbstractList
{
    private final PropertyBag m_bag;
    private final Integer m_countId;
    private final int m_first;

    public PropertyArrayHelper(PropertyBag bag, Integer countId)
    {
        this(bag, countId, Integer.valueOf(0));
    }

    public PropertyArrayHelper(PropertyBag bag, Integer countId, Integer firstElementId)
    {
        m_bag = bag;
        m_countId = countId;
        m_first = firstElementId.intValue();
    }

    public int size()
    {
        return m_bag.getInt(m_countId);
    }

    private Integer idOf(int i)
    {
        return IDHelper.canonical(m_first + i + 1);
    }

    public Object get(int i)
    {
        Property p = m_bag.getItem(idOf(i));
        return p == null ? null : p.getValue();
    }

    /**
     * Appends an item and increments the count.
     */
    public Property add(Object value, int flags)
    {
        int n = size();
        Property p = m_bag.addItem(idOf(n), value, flags);
        m_bag.setProperty(m_countId, Integer.valueOf(n + 1));
        return p;
    }

    /**
     * Inserts a value at the index, moving the later items up.
     */
    public void add(int index, Object value)
    {
        int n = size();
        for (int i = n; i > index; i--)
        {
            move(i - 1, i);
        }
        m_bag.addItem(idOf(index), value, 0);
        m_bag.setProperty(m_countId, Integer.valueOf(n + 1));
    }

    /**
     * Removes the item at the index, moving the later items down.
     */
    public Object remove(int index)
    {
        Object removed = get(index);
        int n = size();
        for (int i = index; i < n - 1; i++)
        {
            move(i + 1, i);
        }
        m_bag.removeLocal(idOf(n - 1));
        m_bag.setProperty(m_countId, Integer.valueOf(n - 1));
        return removed;
    }

    public void clear()
    {
        int n = size();
        for (int i = 0; i < n; i++)
        {
            m_bag.removeLocal(idOf(i));
        }
        m_bag.setProperty(m_countId, Integer.valueOf(0));
    }

    public Iterator iterator()
    {
        List values = new ArrayList();
        for (int i = 0; i < size(); i++)
        {
            values.add(get(i));
        }
        return values.iterator();
    }

    private void move(int from, int to)
    {
        Property p = m_bag.getItem(idOf(from));
        if (p == null)
        {
            m_bag.removeLocal(idOf(to));
        }
        else
        {
            m_bag.addItem(idOf(to), p.getValue(), 0).setFlags(p.getFlags());
        }
    }
}
