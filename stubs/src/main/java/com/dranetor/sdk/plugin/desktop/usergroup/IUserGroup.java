// Stand-in for the outside SDK: a user group object (its aliases in authentication systems).
package com.dranetor.sdk.plugin.desktop.usergroup;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IUserGroup extends IInfoObject
{
    IUserGroupAliases getAliases() throws SDKException;
}
