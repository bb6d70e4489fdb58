// Stand-in for the outside SDK: what the server calls when an event happens to an info object.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

public interface IInfoObjectEventListener
{
    void onEvent(IInfoObjectEvent event) throws SDKException;
}
