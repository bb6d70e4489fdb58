// Stand-in for the outside SDK: the Windows NT authentication plug-in object (its mapped groups).
package com.dranetor.sdk.plugin.authentication.secwinnt;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IsecWinNT extends IInfoObject
{
    /** the mapped groups, ";"-separated (never null) */
    String getMappedGroups() throws SDKException;

    void setMappingGroups(String groups) throws SDKException;
}
