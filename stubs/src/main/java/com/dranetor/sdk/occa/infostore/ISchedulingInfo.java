// Stand-in for the outside SDK: an object's scheduling properties.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

public interface ISchedulingInfo
{
    int SUCCESS = 1;
    int PAUSED = 8;
    int PENDING = 9;

    IProperties properties();

    /** SI_SCHEDULE_STATUS: 1 success, 8 paused, 9 pending */
    int getStatus() throws SDKException;
}
