// Stand-in for the outside SDK: the principals of an object (older form).
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface IObjectPrincipals
{
    IObjectPrincipal add(int principalID);

    Iterator iterator();

    void remove(Integer principalID);
}
