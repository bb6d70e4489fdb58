// Stand-in for the outside SDK: makes the proxy of one server service.
package com.dranetor.sdk.occamgr.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

public interface IOCCAFactory
{
    /** the service's proxy on the named server ("" for any) for the session */
    Object makeOCCA(String server, ISecuritySession session) throws SDKException;
}
