// Stand-in for the outside SDK: a principal's explicit limits.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitLimits;
import com.dranetor.sdk.occa.infostore.ISecurityLimits;
import com.dranetor.sdk.occa.infostore.RightDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

final class Limits implements IExplicitLimits, ISecurityLimits, Serializable
{
    private static final long serialVersionUID = 1L;

    private final ArrayList m_limits = new ArrayList();

    public Right add(RightDescriptor limit)
    {
        Right r = new Right(limit.id, 0, limit.scope, limit.applicableKind);
        m_limits.add(r);
        return r;
    }

    public Right add(int limitID)
    {
        Right r = new Right(limitID, 0, null, null);
        m_limits.add(r);
        return r;
    }

    public Iterator iterator()
    {
        return m_limits.iterator();
    }

    public int size()
    {
        return m_limits.size();
    }
}
