// Stand-in for the outside SDK: one limit of a principal (older form).
package com.dranetor.sdk.occa.infostore;

public interface ISecurityLimit
{
    int getID();

    int getValue();

    void setValue(int value);

    boolean isInherited();
}
