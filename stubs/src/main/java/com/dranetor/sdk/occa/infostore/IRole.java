// Stand-in for the outside SDK: the fixed roles of the older security form.
package com.dranetor.sdk.occa.infostore;

public interface IRole
{
    IRole ADVANCED = new Role(0);
    IRole NO_ACCESS = new Role(1);
    IRole VIEW = new Role(2);
    IRole SCHEDULE = new Role(3);
    IRole VIEW_ON_DEMAND = new Role(4);
    IRole FULL_CONTROL = new Role(5);

    int getID();

    /** the role with an ID */
    final class Role implements IRole, java.io.Serializable
    {
        private static final long serialVersionUID = 1L;

        private final int m_id;

        private Role(int id)
        {
            m_id = id;
        }

        public int getID()
        {
            return m_id;
        }

        public boolean equals(Object o)
        {
            return o instanceof IRole && ((IRole) o).getID() == m_id;
        }

        public int hashCode()
        {
            return m_id;
        }
    }
}
