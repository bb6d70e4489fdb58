package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IDataProvider;

import java.util.List;

/**
 * The data providers a Webi prompt applies to, as a list of IDataProvider.
 */
public interface IDataProviders extends List
{
    /**
     * Adds a data provider with the given id and name and returns it.
     */
    IDataProvider add(String id, String name);
}
