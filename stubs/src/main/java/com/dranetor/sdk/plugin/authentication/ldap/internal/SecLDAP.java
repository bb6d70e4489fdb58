// Stand-in for the outside SDK: the LDAP authentication plug-in object; its mapped groups are SI_MAPPED_GROUPS.
package com.dranetor.sdk.plugin.authentication.ldap.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.authentication.ldap.IsecLDAP;
import com.dranetor.sdk.properties.IProperty;

class SecLDAP extends AbstractInfoObject implements IsecLDAP
{
    private static final long serialVersionUID = 1L;

    public String getMappedGroups()
    {
        IProperty groups = properties().getProperty("SI_MAPPED_GROUPS");
        return groups == null ? "" : (String) groups.getValue();
    }

    public void setMappedGroups(String groups)
    {
        properties().setProperty("SI_MAPPED_GROUPS", groups);
    }
}
