// Stand-in for the outside SDK: a destination plug-in object (its schedule options).
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IDestinationPlugin extends IInfoObject
{
    Object getScheduleOptions() throws SDKException;
}
