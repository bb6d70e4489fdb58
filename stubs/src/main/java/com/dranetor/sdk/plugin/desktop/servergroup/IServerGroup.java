// Stand-in for the outside SDK: a server group object.
package com.dranetor.sdk.plugin.desktop.servergroup;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IServerGroup extends IInfoObject
{
}
