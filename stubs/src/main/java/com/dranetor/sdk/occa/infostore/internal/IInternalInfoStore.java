// Stand-in for the outside SDK: the repository service's internal side ("InternalInfoStore").
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;

public interface IInternalInfoStore extends IInfoStore
{
    /**
     * Commits the objects the stream hands out, giving each stored object back through
     * onUpdate. The flags are 0 for a commit, 3 for an import.
     */
    ICommitResult commit(ICommitStream stream, int commitFlags, boolean atomic, CommitMode mode) throws SDKException;

    /** count fresh, unique, non-zero IDs with new CUIDs */
    ObjectID_Ex[] getNewIDs(int count) throws SDKException;

    /** count fresh CUIDs */
    String[] getNewCUIDs(int count) throws SDKException;

    /** a new object of the kind with the given ID and CUID */
    IInfoObject newInfoObject(String kind, ObjectID_Ex id) throws SDKException;
}
