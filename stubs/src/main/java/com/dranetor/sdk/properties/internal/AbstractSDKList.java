// Stand-in for the outside SDK: a list over the numbered element bags of an array property.
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;

import java.util.AbstractList;

/**
 * Element i is item i+1 of the bag, and the count property holds how many there are. Subclasses
 * wrap an element's value (its nested bag) in createCollectionObject.
 */
public abstract class AbstractSDKList extends AbstractList
{
    /** the items of the array bag */
    protected PropertyArrayHelper m_bag;

    /**
     * The stand-in uses the bag and the count property only; every caller passes null and two
     * falses for the rest.
     */
    protected AbstractSDKList(PropertyBag bag, Integer countID, Integer keyID, boolean flag1, boolean flag2)
    {
        m_bag = new PropertyArrayHelper(bag, countID);
    }

    /** the element object for item index */
    protected abstract Object createCollectionObject(int index);

    public Object get(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        return createCollectionObject(index);
    }

    public int size()
    {
        return m_bag.size();
    }

    public Object remove(int index)
    {
        Object removed = get(index);
        m_bag.remove(index);
        return removed;
    }

    /**
     * Appends a new element bag and lets the element adopt it.
     */
    protected boolean addNewObjectToCollection(ISDKElement element)
    {
        Property item = m_bag.add(null, Property.BAG);
        element.assumeProperties((IProperties) item.getPropertyBag());
        return true;
    }

    /**
     * Registers the value that m_bag.add has just appended.
     */
    protected void addNewObjectToCollection()
    {
        modCount++;
    }
}
