// Stand-in for the outside SDK: access to a session's security context.
package com.dranetor.sdk.framework.internal;

import com.dranetor.sdk.occa.security.internal.ISecuritySession;

public interface IEnterpriseSessionSecurity
{
    ISecuritySession getSecuritySession();
}
