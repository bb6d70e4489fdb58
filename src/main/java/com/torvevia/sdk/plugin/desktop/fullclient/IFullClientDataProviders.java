/*
 * A raw List of providers whose add takes one provider's fields in getter order and returns an
 * IFullClientDataProvider.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.Date;
import java.util.List;

public interface IFullClientDataProviders extends List {

	public IFullClientDataProvider add(String name, String type, String sourceName, String sourceID, int nbRows, int attrDPLad, int dpPartialResults, Date lastRefreshDate, int refreshDuration);

}
