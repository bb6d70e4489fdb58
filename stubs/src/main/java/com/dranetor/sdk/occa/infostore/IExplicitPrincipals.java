// Stand-in for the outside SDK: the principals with explicit security on an object.
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface IExplicitPrincipals
{
    IExplicitPrincipal add(int principalID);

    Iterator iterator();

    void remove(Integer principalID);
}
