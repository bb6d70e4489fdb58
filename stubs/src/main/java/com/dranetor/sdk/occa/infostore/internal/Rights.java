// Stand-in for the outside SDK: a principal's explicit rights.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitRights;
import com.dranetor.sdk.occa.infostore.ISecurityRights;
import com.dranetor.sdk.occa.infostore.RightDescriptor;
import com.dranetor.standin.PluginTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A right's ID is its neutral ID (low 16 bits, plus bit 29), with the object type of a kind's own
 * right in bits 16-28.
 */
final class Rights implements IExplicitRights, ISecurityRights, Serializable
{
    private static final long serialVersionUID = 1L;

    private final ArrayList m_rights = new ArrayList();

    /** null when the right's kind is not known */
    public Right add(RightDescriptor right)
    {
        int id = rightID(right.id, right.kind);
        return id < 0 ? null : add(id, right.scope, right.applicableKind);
    }

    public Right addSystemRight(int rightID)
    {
        return add(rightID, null, null);
    }

    public Right addCustomRight(int rightID, String kind)
    {
        int id = rightID(rightID, kind);
        return id < 0 ? null : add(id, null, null);
    }

    public Iterator iterator()
    {
        return m_rights.iterator();
    }

    private Right add(int id, String scope, String objectType)
    {
        for (Iterator it = m_rights.iterator(); it.hasNext();)
        {
            Right r = (Right) it.next();
            if (r.getID() == id && same(r.getScope(), scope) && same(r.getObjectType(), objectType))
            {
                return r;
            }
        }
        Right r = new Right(id, 0, scope, objectType);
        m_rights.add(r);
        return r;
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** the full ID of a kind's right; -1 when the kind is not known */
    private static int rightID(int neutralID, String kind)
    {
        if (kind == null || kind.length() == 0)
        {
            return neutralID;
        }
        PluginTable.Entry e = PluginTable.get().find(kind);
        return e == null ? -1 : (neutralID & 0x2000ffff) | ((e.type & 0x1fff) << 16);
    }
}
