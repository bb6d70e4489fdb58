// Stand-in for the outside SDK: an object's security in the older (object principal) form.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface ISecurityInfo
{
    /**
     * The principals that have explicit rights on the object (the level is 1: explicit).
     */
    IObjectPrincipals getObjectPrincipals(int level) throws SDKException;

    /**
     * An empty principal set that replaces the object's explicit security.
     */
    IObjectPrincipals newObjectPrincipals() throws SDKException;
}
