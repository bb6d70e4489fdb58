// Stand-in for the outside SDK: an object's explicit security (principals, rights, limits, roles).
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    IExplicitPrincipals getExplicitPrincipals() throws SDKException;

    /**
     * An empty principal set that replaces the object's explicit security.
     */
    IExplicitPrincipals newExplicitPrincipals() throws SDKException;
}
