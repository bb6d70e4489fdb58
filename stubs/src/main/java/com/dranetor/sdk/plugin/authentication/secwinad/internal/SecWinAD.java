// Stand-in for the outside SDK: the Windows AD authentication plug-in object; its mapped groups are SI_MAPPED_GROUPS.
package com.dranetor.sdk.plugin.authentication.secwinad.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.authentication.secwinad.IsecWinAD;
import com.dranetor.sdk.properties.IProperty;

class SecWinAD extends AbstractInfoObject implements IsecWinAD
{
    private static final long serialVersionUID = 1L;

    public String getMappedGroups()
    {
        IProperty groups = properties().getProperty("SI_MAPPED_GROUPS");
        return groups == null ? "" : (String) groups.getValue();
    }

    public void setMappingGroups(String groups)
    {
        properties().setProperty("SI_MAPPED_GROUPS", groups);
    }
}
