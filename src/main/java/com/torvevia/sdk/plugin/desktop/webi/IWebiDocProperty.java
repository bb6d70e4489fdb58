/*
 * One document property as a name and string value pair.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocProperty
{

    String getName();
    void setName(String prop);

    String getValue();

    void setValue(String prop);
}
