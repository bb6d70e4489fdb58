// Stand-in for the outside SDK: an object's explicit security, seen in both SDK forms.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IExplicitPrincipals;
import com.dranetor.sdk.occa.infostore.IObjectPrincipals;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.infostore.ISecurityInfo2;

import java.io.Serializable;

/**
 * The principals with explicit security on the object. The older form (object principals with a
 * role) and the explicit form (rights, limits, roles) are views of the same principals.
 */
public final class SecurityInfo implements ISecurityInfo, ISecurityInfo2, Serializable
{
    private static final long serialVersionUID = 1L;

    private Principals m_principals = new Principals();

    public IObjectPrincipals getObjectPrincipals(int level) throws SDKException
    {
        return m_principals;
    }

    public IObjectPrincipals newObjectPrincipals() throws SDKException
    {
        m_principals = new Principals();
        return m_principals;
    }

    public IExplicitPrincipals getExplicitPrincipals() throws SDKException
    {
        return m_principals;
    }

    public IExplicitPrincipals newExplicitPrincipals() throws SDKException
    {
        m_principals = new Principals();
        return m_principals;
    }

    boolean isEmpty()
    {
        return m_principals.isEmpty();
    }
}
