/*
 * Declares a document's processing server group as an int choice of how it is picked plus an int
 * group ID; only the getters declare SDKException.
 */
package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

/**
 * The server group that processes a document: how the group is chosen, and the group.
 */
public interface IProcessingServerGroupInfo
{
    int getProcessingServerGroupChoice() throws SDKException;

    void setProcessingServerGroupChoice(int choice);

    int getProcessingServerGroup() throws SDKException;

    void setProcessingServerGroup(int groupID);
}
