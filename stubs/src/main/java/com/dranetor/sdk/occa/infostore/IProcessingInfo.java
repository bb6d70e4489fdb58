// Stand-in for the outside SDK: an object's processing properties.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.IProperties;

public interface IProcessingInfo
{
    IProperties properties();
}
