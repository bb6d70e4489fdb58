// Stand-in for the outside SDK: a principal's explicit limits.
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface IExplicitLimits
{
    IExplicitLimit add(RightDescriptor limit);

    Iterator iterator();

    int size();
}
