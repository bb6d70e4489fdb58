/*
 * Read-only view of a data provider's id and name, where either getter may throw SDKException.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;

public interface IDataProvider
{
    String getID() throws SDKException;

    String getName() throws SDKException;

}
