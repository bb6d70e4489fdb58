// Stand-in for the outside SDK: a user or group with explicit rights, limits and roles on an object.
package com.dranetor.sdk.occa.infostore;

public interface IExplicitPrincipal
{
    int getID();

    boolean isInheritFolders();

    void setInheritFolders(boolean inherit);

    boolean isInheritGroups();

    void setInheritGroups(boolean inherit);

    IExplicitRights getRights();

    IExplicitLimits getLimits();

    IExplicitRoles getRoles();
}
