// Stand-in for the outside SDK: an element of an SDK list, kept in a bag of its own.
package com.dranetor.sdk.properties.internal;

import com.dranetor.sdk.properties.IProperties;

public interface ISDKElement
{
    /** copies the element's properties into the bag, which then backs the element */
    void assumeProperties(IProperties properties);

    /** copies the element's properties into the bag */
    void copy(IProperties properties);
}
