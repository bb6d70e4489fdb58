// Stand-in for the outside SDK: a source of objects to commit, told of each stored object.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface ICommitStream
{
    boolean hasNext() throws SDKException;

    IInfoObject next() throws SDKException;

    /** the object as stored by the server */
    void onUpdate(IInfoObject stored) throws SDKException;

    void reset() throws SDKException;

    void close() throws SDKException;
}
