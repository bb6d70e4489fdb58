// Stand-in for the outside SDK: a principal's limits (older form).
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityLimits
{
    ISecurityLimit add(int limitID);

    Iterator iterator();

    int size();
}
