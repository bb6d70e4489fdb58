/*
 * Holds the property names that both admin classes pass to their property reads, writes and metric
 * lookups, and an Integer ID for each name obtained from PropertyIDs.define when the class
 * initializes.
 */
package com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

class FullClientServerAdminConstants
{
    public static final String PROP_ALWAYSSHARE = "AlwaysShare";
    public static final String PROP_ALLOWVBA = "AllowVBA";
    public static final String PROP_PURGETHRESHOLD = "CacheToKeep";

    public static final Integer PROP_ALWAYSSHARE_ID = PropertyIDs.define(PROP_ALWAYSSHARE);
    public static final Integer PROP_ALLOWVBA_ID = PropertyIDs.define(PROP_ALLOWVBA);
    public static final Integer PROP_PURGETHRESHOLD_ID = PropertyIDs.define(PROP_PURGETHRESHOLD);

}
