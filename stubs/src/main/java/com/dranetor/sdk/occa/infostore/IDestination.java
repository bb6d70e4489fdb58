// Stand-in for the outside SDK: where a scheduled object's output goes.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IDestination
{
    String getName();

    void copyToPlugin(IDestinationPlugin plugin) throws SDKException;

    void setFromPlugin(IDestinationPlugin plugin) throws SDKException;

    void clear() throws SDKException;
}
