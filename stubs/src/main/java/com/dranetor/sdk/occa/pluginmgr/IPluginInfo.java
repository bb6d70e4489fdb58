// Stand-in for the outside SDK: what the server knows of one plug-in.
package com.dranetor.sdk.occa.pluginmgr;

public interface IPluginInfo
{
    String getKind();

    String getProgID();

    /** the object type ID */
    int getType();
}
