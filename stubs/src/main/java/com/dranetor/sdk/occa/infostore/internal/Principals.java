// Stand-in for the outside SDK: the principals of an object's explicit security.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitPrincipals;
import com.dranetor.sdk.occa.infostore.IObjectPrincipals;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class Principals implements IExplicitPrincipals, IObjectPrincipals, Serializable
{
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap m_principals = new LinkedHashMap();

    /** the principal with the ID, added when absent */
    public Principal add(int principalID)
    {
        Integer key = Integer.valueOf(principalID);
        Principal p = (Principal) m_principals.get(key);
        if (p == null)
        {
            p = new Principal(principalID);
            m_principals.put(key, p);
        }
        return p;
    }

    public Iterator iterator()
    {
        return m_principals.values().iterator();
    }

    public void remove(Integer principalID)
    {
        m_principals.remove(principalID);
    }

    boolean isEmpty()
    {
        return m_principals.isEmpty();
    }
}
