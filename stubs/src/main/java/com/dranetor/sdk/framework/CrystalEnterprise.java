// Stand-in for the outside SDK: the framework's entry point (the session manager).
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.internal.SessionMgr;

public final class CrystalEnterprise
{
    private static final ISessionMgr s_sessionMgr = new SessionMgr();

    private CrystalEnterprise()
    {
    }

    public static ISessionMgr getSessionMgr() throws SDKException
    {
        return s_sessionMgr;
    }
}
