/*
 * Exposes a data provider's name and ID; either getter may throw SDKException.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

public interface IDataProvider {
	public String getName() throws SDKException;

	public String getID() throws SDKException;
}
