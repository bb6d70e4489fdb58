// Stand-in for the outside server-admin framework: what it calls on a server admin plug-in it made.
package com.dranetor.sdk.occa.enadmin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;

public interface IInternalAdminService
{
    /**
     * Binds the plug-in (of the given kind) to the server object it administers, in the session
     * and repository service it works through.
     */
    void initialize(String kind, Object session, String cmsName, IInfoObject serverInfo, IInternalInfoStore infoStore) throws SDKException;
}
