// Stand-in for the outside SDK: the entry to the client-side service proxies (OCCA manager).
package com.dranetor.sdk.occamgr.internal;

public final class OCCAMgrFactory
{
    private static final OCCAMgr s_mgr = new OCCAMgr();

    private OCCAMgrFactory()
    {
    }

    public static OCCAMgr getOCCAMgr()
    {
        return s_mgr;
    }
}
