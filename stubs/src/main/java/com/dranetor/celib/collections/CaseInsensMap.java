// Stand-in for the outside common library: a map over a backing map whose String keys ignore case.
package com.dranetor.celib.collections;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps its entries in the backing map under the lower-cased key; the original key is kept for
 * keySet/entrySet.
 */
public class CaseInsensMap extends AbstractMap
{
    private final Map m_backing;
    private final Map m_keys = new java.util.HashMap();

    public CaseInsensMap(Map backing)
    {
        m_backing = backing;
    }

    static Object fold(Object key)
    {
        return key instanceof String ? ((String) key).toLowerCase(java.util.Locale.ENGLISH) : key;
    }

    public Object get(Object key)
    {
        return m_backing.get(fold(key));
    }

    public boolean containsKey(Object key)
    {
        return m_backing.containsKey(fold(key));
    }

    public Object put(Object key, Object value)
    {
        m_keys.put(fold(key), key);
        return m_backing.put(fold(key), value);
    }

    public void putAll(Map other)
    {
        for (Iterator it = other.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            put(e.getKey(), e.getValue());
        }
    }

    public Object remove(Object key)
    {
        m_keys.remove(fold(key));
        return m_backing.remove(fold(key));
    }

    public void clear()
    {
        m_keys.clear();
        m_backing.clear();
    }

    public int size()
    {
        return m_backing.size();
    }

    public Set entrySet()
    {
        Map view = new java.util.LinkedHashMap();
        for (Iterator it = m_backing.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            Object original = m_keys.get(e.getKey());
            view.put(original == null ? e.getKey() : original, e.getValue());
        }
        return view.entrySet();
    }
}
