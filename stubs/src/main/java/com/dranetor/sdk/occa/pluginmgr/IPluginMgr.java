// Stand-in for the outside SDK: the plug-in manager (which kinds the server knows).
package com.dranetor.sdk.occa.pluginmgr;

import com.dranetor.sdk.exception.SDKException;

public interface IPluginMgr
{
    /**
     * The plug-in for a kind or prog ID; SDKException.PluginNotFoundAtCMS when there is none.
     */
    IPluginInfo getPluginInfo(String kindOrProgID) throws SDKException;

    /**
     * The plug-in with an object type ID.
     */
    IPluginInfo getPluginInfo(Integer objectTypeID) throws SDKException;
}
