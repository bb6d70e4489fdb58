/*
 * Mutable record of a data provider: its name and id plus the name and id of its data source, each
 * with a getter and setter.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocDataProvider
{
    String getName();

    void setName(String param);

    String getID();

    void setID(String param);

    String getDataSourceName();

    void setDataSourceName(String param);

    String getDataSourceID();

    void setDataSourceID(String param);

}
