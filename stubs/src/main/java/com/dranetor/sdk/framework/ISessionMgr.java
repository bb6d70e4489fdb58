// Stand-in for the outside SDK: the session manager (logon).
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;

public interface ISessionMgr
{
    IEnterpriseSession logon(String user, String password, String cms, String authentication) throws SDKException;

    IEnterpriseSession logonWithToken(String token) throws SDKException;

    /** a session from its serialized form (IEnterpriseSession.getSerializedSession) */
    IEnterpriseSession getSession(String serializedSession) throws SDKException;
}
