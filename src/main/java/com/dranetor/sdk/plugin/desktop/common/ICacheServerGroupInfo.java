/*
 * Declares a document's cache server group as an int choice of how it is picked plus an int group
 * ID; only the getters declare SDKException.
 */
package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

/**
 * The server group that caches a document: how the group is chosen, and the group.
 */
public interface ICacheServerGroupInfo
{
    int getCacheServerGroupChoice() throws SDKException;

    void setCacheServerGroupChoice(int choice);

    int getCacheServerGroup() throws SDKException;

    void setCacheServerGroup(int groupID);
}
