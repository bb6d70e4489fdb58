// Stand-in for the outside SDK: a user or group with a role and rights on an object (older form).
package com.dranetor.sdk.occa.infostore;

public interface IObjectPrincipal
{
    int getID();

    IRole getRole();

    void setRole(IRole role);

    ISecurityRights getRights();

    ISecurityLimits getLimits();

    boolean isAdvancedInheritFolders();

    void setAdvancedInheritFolders(boolean inherit);

    boolean isAdvancedInheritGroups();

    void setAdvancedInheritGroups(boolean inherit);

    boolean isInherited();
}
