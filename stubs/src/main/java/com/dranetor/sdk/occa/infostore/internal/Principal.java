// Stand-in for the outside SDK: a user or group with explicit security on an object.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitPrincipal;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IRole;

import java.io.Serializable;

final class Principal implements IExplicitPrincipal, IObjectPrincipal, Serializable
{
    private static final long serialVersionUID = 1L;

    private final int m_id;
    private boolean m_inheritFolders = true;
    private boolean m_inheritGroups = true;
    private int m_role = IRole.ADVANCED.getID();
    private final Rights m_rights = new Rights();
    private final Limits m_limits = new Limits();
    private final ExplicitRoles m_roles = new ExplicitRoles();

    Principal(int id)
    {
        m_id = id;
    }

    public int getID()
    {
        return m_id;
    }

    public boolean isInheritFolders()
    {
        return m_inheritFolders;
    }

    public void setInheritFolders(boolean inherit)
    {
        m_inheritFolders = inherit;
    }

    public boolean isInheritGroups()
    {
        return m_inheritGroups;
    }

    public void setInheritGroups(boolean inherit)
    {
        m_inheritGroups = inherit;
    }

    public boolean isAdvancedInheritFolders()
    {
        return m_inheritFolders;
    }

    public void setAdvancedInheritFolders(boolean inherit)
    {
        m_inheritFolders = inherit;
    }

    public boolean isAdvancedInheritGroups()
    {
        return m_inheritGroups;
    }

    public void setAdvancedInheritGroups(boolean inherit)
    {
        m_inheritGroups = inherit;
    }

    public IRole getRole()
    {
        IRole[] roles = { IRole.ADVANCED, IRole.NO_ACCESS, IRole.VIEW, IRole.SCHEDULE, IRole.VIEW_ON_DEMAND, IRole.FULL_CONTROL };
        return roles[m_role];
    }

    public void setRole(IRole role)
    {
        m_role = role.getID();
    }

    public Rights getRights()
    {
        return m_rights;
    }

    public Limits getLimits()
    {
        return m_limits;
    }

    public ExplicitRoles getRoles()
    {
        return m_roles;
    }

    public boolean isInherited()
    {
        return false;
    }
}
