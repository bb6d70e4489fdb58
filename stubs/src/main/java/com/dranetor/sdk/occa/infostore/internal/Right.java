// Stand-in for the outside SDK: one explicit right or limit (ID, granted/value, scope, object type).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitLimit;
import com.dranetor.sdk.occa.infostore.IExplicitRight;
import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityRight;

import java.io.Serializable;

final class Right implements IExplicitRight, ISecurityRight, IExplicitLimit, ISecurityLimit, Serializable
{
    private static final long serialVersionUID = 1L;

    private final int m_id;
    private boolean m_granted = true;
    private int m_value;
    private final String m_scope;
    private final String m_objectType;

    Right(int id, int value, String scope, String objectType)
    {
        m_id = id;
        m_value = value;
        m_scope = scope;
        m_objectType = objectType;
    }

    public int getID()
    {
        return m_id;
    }

    public boolean isGranted()
    {
        return m_granted;
    }

    public void setGranted(boolean granted)
    {
        m_granted = granted;
    }

    public int getValue()
    {
        return m_value;
    }

    public void setValue(int value)
    {
        m_value = value;
    }

    public String getScope()
    {
        return m_scope;
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public boolean isInherited()
    {
        return false;
    }
}
