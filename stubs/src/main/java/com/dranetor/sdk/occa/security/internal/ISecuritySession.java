// Stand-in for the outside SDK: the server-side security context of a session.
package com.dranetor.sdk.occa.security.internal;

public interface ISecuritySession
{
}
