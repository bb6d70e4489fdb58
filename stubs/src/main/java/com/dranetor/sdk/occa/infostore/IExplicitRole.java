// Stand-in for the outside SDK: one role (a role object's ID) given to a principal.
package com.dranetor.sdk.occa.infostore;

public interface IExplicitRole
{
    int getID();
}
