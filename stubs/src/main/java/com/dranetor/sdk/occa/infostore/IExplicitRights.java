// Stand-in for the outside SDK: a principal's explicit rights.
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface IExplicitRights
{
    /** null when the right is rejected (its kind is not known) */
    IExplicitRight add(RightDescriptor right);

    Iterator iterator();
}
