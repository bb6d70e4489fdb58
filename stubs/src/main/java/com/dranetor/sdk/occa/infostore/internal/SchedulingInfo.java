// Stand-in for the outside SDK: an object's scheduling properties (its nested bag SI_SCHEDULEINFO).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class SchedulingInfo implements ISchedulingInfo
{
    private final AbstractInfoObject m_obj;

    SchedulingInfo(AbstractInfoObject obj)
    {
        m_obj = obj;
    }

    public IProperties properties()
    {
        return m_obj.bag().getProperties(PropertyIDs.SI_SCHEDULEINFO, true);
    }

    public int getStatus() throws SDKException
    {
        return m_obj.bag().getInt(PropertyIDs.SI_SCHEDULE_STATUS);
    }
}
