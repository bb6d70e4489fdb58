// Stand-in for the outside SDK: one right of a principal (older form).
package com.dranetor.sdk.occa.infostore;

public interface ISecurityRight
{
    int getID();

    boolean isGranted();

    void setGranted(boolean granted);

    boolean isInherited();
}
