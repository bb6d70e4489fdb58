/*
 * Set of precache entries, where add creates an entry for the given output type code and returns
 * it.
 */
package com.torvevia.sdk.plugin.desktop.webi;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.ISDKSet;

public interface IPrecacheTypes extends ISDKSet
{
    IPrecacheType add(int OutputType) throws SDKException;
}
