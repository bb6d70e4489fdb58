/*
 * Read-only record of one data provider: name, type, source name and ID, row count, two int
 * attributes, last refresh date and refresh duration, each getter able to throw SDKException.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

import java.util.Date;

public interface IFullClientDataProvider {

	public String getName() throws SDKException;

	public String getType() throws SDKException;

	public String getSourceName() throws SDKException;

	public String getSourceID() throws SDKException;

	public int getNbRows() throws SDKException;

	public int getAttrDPLad() throws SDKException;

	public int getDPPartialResults() throws SDKException;

	public Date getLastRefreshDate() throws SDKException;

	public int getRefreshDuration() throws SDKException;

}
