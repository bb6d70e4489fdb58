// Stand-in for the outside SDK: an object's processing properties (its nested bag SI_PROCESSINFO).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

final class ProcessingInfo implements IProcessingInfo
{
    private final AbstractInfoObject m_obj;

    ProcessingInfo(AbstractInfoObject obj)
    {
        m_obj = obj;
    }

    public IProperties properties()
    {
        return m_obj.bag().getProperties(PropertyIDs.SI_PROCESSINFO, true);
    }
}
