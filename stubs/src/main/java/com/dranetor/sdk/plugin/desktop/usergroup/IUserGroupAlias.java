// Stand-in for the outside SDK: a user group's alias in one authentication system.
package com.dranetor.sdk.plugin.desktop.usergroup;

public interface IUserGroupAlias
{
    /** "secLDAP", "secWinAD" or "secWindowsNT" */
    String getAuthentication();

    /** the group's ID in that system */
    String getID();
}
