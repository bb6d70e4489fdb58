// Stand-in for the outside SDK: one explicit right.
package com.dranetor.sdk.occa.infostore;

public interface IExplicitRight
{
    int getID();

    boolean isGranted();

    void setGranted(boolean granted);

    /** "this" or "descendants" */
    String getScope();

    String getObjectType();
}
