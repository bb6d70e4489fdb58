// Stand-in for the outside SDK: one explicit limit.
package com.dranetor.sdk.occa.infostore;

public interface IExplicitLimit
{
    int getID();

    int getValue();

    void setValue(int value);

    String getScope();

    String getObjectType();
}
