// Stand-in for the outside common library: a hash map whose String keys ignore case.
package com.dranetor.celib.collections;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * String keys compare without regard to case, in get/put and in keySet().contains.
 */
public class CaseInsensHashMap extends HashMap
{
    private static final long serialVersionUID = 1L;

    private final HashMap m_originals = new HashMap();

    public CaseInsensHashMap(int initialCapacity)
    {
        super(initialCapacity);
    }

    public Object put(Object key, Object value)
    {
        m_originals.put(CaseInsensMap.fold(key), key);
        return super.put(CaseInsensMap.fold(key), value);
    }

    public Object get(Object key)
    {
        return super.get(CaseInsensMap.fold(key));
    }

    public boolean containsKey(Object key)
    {
        return super.containsKey(CaseInsensMap.fold(key));
    }

    public Object remove(Object key)
    {
        m_originals.remove(CaseInsensMap.fold(key));
        return super.remove(CaseInsensMap.fold(key));
    }

    /**
     * The keys as they were put; contains ignores case.
     */
    public Set keySet()
    {
        final Set folded = super.keySet();
        return new AbstractSet()
        {
            public boolean contains(Object o)
            {
                return folded.contains(CaseInsensMap.fold(o));
            }

            public int size()
            {
                return folded.size();
            }

            public Iterator iterator()
            {
                final Iterator it = folded.iterator();
                return new Iterator()
                {
                    public boolean hasNext()
                    {
                        return it.hasNext();
                    }

                    public Object next()
                    {
                        Object k = it.next();
                        Object original = m_originals.get(k);
                        return original == null ? k : original;
                    }

                    public void remove()
                    {
                        it.remove();
                    }
                };
            }
        };
    }
}
