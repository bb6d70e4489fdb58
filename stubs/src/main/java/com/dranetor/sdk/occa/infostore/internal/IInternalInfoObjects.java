// Stand-in for the outside SDK: a collection of info objects in serialized (string) form.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public interface IInternalInfoObjects extends IInfoObjects
{
    /** adds the objects held by the string */
    void setSerializedInfoObjects(String serialized) throws SDKException;

    /** the objects as one string; the extra properties are added to each object */
    String getSerializedInfoObjects(SDKPropertyBag extraProps) throws SDKException;
}
