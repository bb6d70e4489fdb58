/*
 * A raw List whose add takes a name and ID and returns an IDataProvider.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IDataProviders extends List {

	public IDataProvider add(String name, String id);

}
