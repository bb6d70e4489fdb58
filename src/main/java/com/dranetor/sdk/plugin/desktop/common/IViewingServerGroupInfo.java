/*
 * Declares a document's viewing server group as an int choice of how it is picked plus an int
 * group ID; ViewingServerGroupHelper stores them in SI_MACHINECHOICE and SI_MACHINE.
 */
package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

/**
 * The server group that views a document: how the group is chosen, and the group.
 */
public interface IViewingServerGroupInfo
{
    int getViewingServerGroupChoice() throws SDKException;

    void setViewingServerGroupChoice(int choice);

    int getViewingServerGroup() throws SDKException;

    void setViewingServerGroup(int groupID);
}
