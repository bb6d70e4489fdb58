/*
 * Collects constants for the full client add-in plugin: the program identifier that
 * FullClientAddinPluginFactory uses to build its PluginNotFound message, one right ID, and Integer
 * aliases for shared property IDs. Every WP_ field copies the PropertyIDs field with the same
 * suffix, and getPropertyName turns such an ID back into its name through PropertyIDs.
 */
package com.torvevia.sdk.plugin.desktop.fullclientaddin.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
This class is for internal use only
<P>
Predeclaring all the properties used by the full client add-in plugin
*/

public class FullClientAddinProperties
{
    /**
     * makePlugin joins this with a dot and the requested type when it rejects any type other than
     * desktop, so a request for type viewer reports this identifier followed by .viewer.
     */
    public static final String PLUGIN_PROGID
            = "CrystalEnterprise.FullClientAddin";

    // plugin specific right
    public static final int SEC_ID_FullClientAddin_DownloadFiles = 131143;

    /**
     * These aliases take their values from PropertyIDs at class initialisation, and unlike the
     * full client list no SI_AUTHOR alias is declared here.
     */
    public static final Integer WP_SI_DOCTYPE = PropertyIDs.SI_DOCTYPE;
    public static final Integer WP_SI_SIZE = PropertyIDs.SI_SIZE;
    public static final Integer WP_SI_COMMENTS = PropertyIDs.SI_COMMENTS;
    public static final Integer WP_SI_OWNER = PropertyIDs.SI_OWNER;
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
     * Any Integer that PropertyIDs.idToName accepts can be passed, not just the aliases declared
     * above.
     */
    public static String getPropertyName (Integer p_propertyID)
    {
        return PropertyIDs.idToName(p_propertyID);
    }
}
