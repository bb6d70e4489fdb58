// Stand-in for the outside SDK: an event on an info object (type 2: the object is being committed).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IInfoObjectEvent
{
    int COMMIT = 2;

    int getType();

    IInfoObject getSource();
}
