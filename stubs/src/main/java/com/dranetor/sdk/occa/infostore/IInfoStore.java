// Stand-in for the outside SDK: the repository service ("InfoStore").
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;

    IInfoObjects newInfoObjectCollection();

    void commit(IInfoObjects objects) throws SDKException;

    ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode) throws SDKException;

    IPluginMgr getPluginMgr() throws SDKException;
}
