// Stand-in for the outside SDK: the LDAP authentication plug-in object (its mapped groups).
package com.dranetor.sdk.plugin.authentication.ldap;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IsecLDAP extends IInfoObject
{
    /** the mapped groups, ";"-separated (never null) */
    String getMappedGroups() throws SDKException;

    void setMappedGroups(String groups) throws SDKException;
}
