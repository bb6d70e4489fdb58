// Stand-in for the outside SDK: one property (every instance is a celib Property).
package com.dranetor.sdk.properties;

public interface IProperty
{
    Integer getID();

    Object getValue();

    void setValue(Object value);

    int getFlags();

    boolean isContainer();
}
