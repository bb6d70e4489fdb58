// Stand-in for the outside SDK: the server-side view of an info object.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IInternalInfoObject extends IInfoObject
{
    /** true until the object is first committed */
    boolean isNew();

    /** tests a bit of the object's SI_FLAGS */
    boolean isFlagSet(int flag);

    void setSecuritySurrogate(int id) throws SDKException;
}
