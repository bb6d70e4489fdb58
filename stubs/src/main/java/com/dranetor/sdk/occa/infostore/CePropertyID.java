// Stand-in for the outside SDK: property IDs by name, for plug-ins that define their own properties.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.celib.properties.IDHelper;

public final class CePropertyID
{
    private CePropertyID()
    {
    }

    /** the same ID on every call, and the same as PropertyIDs.define */
    public static Integer define(String name)
    {
        return IDHelper.define(name);
    }
}
