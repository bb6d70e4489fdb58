/*
 * Indexed list of name/value properties, also searchable by name through itemByName; add takes the
 * property name.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocProperties
{
    int count();

    IWebiDocProperty item(int index);

    IWebiDocProperty itemByName(String prop);

    IWebiDocProperty add(String prop);

    void delete(int index);

    void clear();
}
