// Stand-in for the outside SDK: the roles given to a principal on an object.
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface IExplicitRoles
{
    Iterator iterator();

    int size();
}
