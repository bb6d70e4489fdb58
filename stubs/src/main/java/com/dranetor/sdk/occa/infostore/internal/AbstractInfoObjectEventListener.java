// Stand-in for the outside SDK: a listener that handles an event and then passes it to the listener it wraps.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;

public abstract class AbstractInfoObjectEventListener implements IInfoObjectEventListener
{
    protected AbstractInfoObjectEventListener()
    {
    }

    protected abstract IInfoObjectEventListener getSuperEventListener();

    protected abstract void processEvent(IInfoObjectEvent event) throws SDKException;

    public void onEvent(IInfoObjectEvent event) throws SDKException
    {
        processEvent(event);
        IInfoObjectEventListener next = getSuperEventListener();
        if (next != null)
        {
            next.onEvent(event);
        }
    }
}
