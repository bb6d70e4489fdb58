// Stand-in for the outside SDK: the info object of a user group, its aliases kept in its properties.
package com.dranetor.sdk.plugin.desktop.usergroup.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroup;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroupAlias;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroupAliases;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * The aliases are the numbered bags of SI_ALIASES (counted by SI_TOTAL), each with
 * SI_AUTHENTICATION ("secLDAP", "secWinAD", "secWindowsNT") and SI_ALIAS_ID (the group's ID there).
 */
class UserGroup extends AbstractInfoObject implements IUserGroup
{
    private static final long serialVersionUID = 1L;

    public IUserGroupAliases getAliases()
    {
        PropertyBag aliases = (PropertyBag) properties().getProperties("SI_ALIASES");
        return new Aliases(aliases == null ? new PropertyBag() : aliases);
    }

    private static final class Aliases extends AbstractSDKList implements IUserGroupAliases
    {
        Aliases(PropertyBag bag)
        {
            super(bag, PropertyIDs.SI_TOTAL, null, false, false);
        }

        protected Object createCollectionObject(int index)
        {
            final PropertyBag alias = (PropertyBag) m_bag.get(index);
            return new IUserGroupAlias()
            {
                public String getAuthentication()
                {
                    return alias.getString("SI_AUTHENTICATION");
                }

                public String getID()
                {
                    return alias.getString("SI_ALIAS_ID");
                }
            };
        }
    }
}
