// Stand-in for the outside SDK: the roles given to a principal on an object.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IExplicitRole;
import com.dranetor.sdk.occa.infostore.IExplicitRoles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class ExplicitRoles implements IExplicitRoles, Serializable
{
    private static final long serialVersionUID = 1L;

    private final ArrayList m_roles = new ArrayList();

    /** gives the role (a role object's ID) to the principal */
    public void addNew(int roleID)
    {
        m_roles.add(new Role(roleID));
    }

    public Iterator iterator()
    {
        return m_roles.iterator();
    }

    public int size()
    {
        return m_roles.size();
    }

    private static final class Role implements IExplicitRole, Serializable
    {
        private static final long serialVersionUID = 1L;

        private final int m_id;

        Role(int id)
        {
            m_id = id;
        }

        public int getID()
        {
            return m_id;
        }
    }
}
