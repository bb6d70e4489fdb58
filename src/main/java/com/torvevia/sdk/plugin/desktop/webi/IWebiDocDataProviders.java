/*
 * Indexed list of data providers; add takes a data source name and returns the new entry.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocDataProviders
{
    int count();

    IWebiDocDataProvider item(int index);

    IWebiDocDataProvider add(String dataSourceName);

    void delete(int index);

    void clear();
}
