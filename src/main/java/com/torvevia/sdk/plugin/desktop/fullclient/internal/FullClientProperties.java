/*
 * Gathers the constants the full client plugin code refers to: a program identifier string, one
 * right ID, and Integer aliases for shared property IDs, so plugin code can name its properties
 * through one class. Each WP_ field holds the same Integer as the PropertyIDs field whose name
 * follows the prefix, and getPropertyName maps any such ID back to its name by delegating to
 * PropertyIDs.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
This class is for internal use only
<P>
Predeclaring all the properties used by the full client plugin
*/

public class FullClientProperties
{
    /**
     * Program identifier of the plugin, kept as a single constant so every place that builds or
     * compares the identifier uses the same text.
     */
    public static final String PLUGIN_PROGID
            = "CrystalEnterprise.FullClient";

    // plugin specific right
    public static final int SEC_ID_FullClient_DownloadFiles = 131143;

    /**
     * Each alias is initialised from PropertyIDs when this class loads, so it holds whatever
     * Integer that class assigns, and a change there carries over here with no edits.
     */
    public static final Integer WP_SI_DOCTYPE = PropertyIDs.SI_DOCTYPE;
    public static final Integer WP_SI_SIZE = PropertyIDs.SI_SIZE;
    public static final Integer WP_SI_COMMENTS = PropertyIDs.SI_COMMENTS;
    public static final Integer WP_SI_OWNER = PropertyIDs.SI_OWNER;
    public static final Integer WP_SI_AUTHOR = PropertyIDs.SI_AUTHOR;
    public static final Integer WP_SI_SUBJECT = PropertyIDs.SI_SUBJECT;
    public static final Integer WP_SI_HASVBAMACROS = PropertyIDs.SI_HASVBAMACROS;
    public static final Integer WP_SI_ISREFRESHONOPEN = PropertyIDs.SI_ISREFRESHONOPEN;
    public static final Integer WP_SI_REVISION = PropertyIDs.SI_REVISION;
    public static final Integer WP_SI_NBREPORTS = PropertyIDs.SI_NBREPORTS;
    public static final Integer WP_SI_LAST_PRINT_DATE = PropertyIDs.SI_LAST_PRINT_DATE;
    public static final Integer WP_SI_LAST_ACTION_DATE = PropertyIDs.SI_LAST_ACTION_DATE;
    public static final Integer WP_SI_FCDP_TYPE = PropertyIDs.SI_FCDP_TYPE;
    public static final Integer WP_SI_FULLCLIENTDATAPROVIDERS = PropertyIDs.SI_FULLCLIENTDATAPROVIDERS;
    public static final Integer WP_SI_FCDP_SOURCENAME = PropertyIDs.SI_FCDP_SOURCENAME;
    public static final Integer WP_SI_FCDP_SOURCEID = PropertyIDs.SI_FCDP_SOURCEID;
    public static final Integer WP_SI_FCDP_NBROWS = PropertyIDs.SI_FCDP_NBROWS;
    public static final Integer WP_SI_FCDP_ATTRDPLAD = PropertyIDs.SI_FCDP_ATTRDPLAD;
    public static final Integer WP_SI_FCDP_PARTIALRESULTS = PropertyIDs.SI_FCDP_PARTIALRESULTS;
    public static final Integer WP_SI_FCDP_REFRESHDURATION = PropertyIDs.SI_FCDP_REFRESHDURATION;
    public static final Integer WP_SI_FCDP_LASTREFRESHDATE = PropertyIDs.SI_FCDP_LASTREFRESHDATE;



    /**
     * Gets the name by delegating to PropertyIDs.idToName, so it answers for any property ID known
     * there, not only the WP_ aliases above.
     */
    public static String getPropertyName (Integer p_propertyID)
    {
        return PropertyIDs.idToName(p_propertyID);
    }
}
