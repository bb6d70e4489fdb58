// Stand-in for the outside SDK: a user group's aliases.
package com.dranetor.sdk.plugin.desktop.usergroup;

import java.util.Iterator;

public interface IUserGroupAliases
{
    Iterator iterator();
}
