/*
 * Holds constants for the full client template plugin: a prog ID string, a security right number,
 * and property IDs that alias entries of PropertyIDs under a WP_ prefix, grouped into document
 * properties and data provider properties. getPropertyName turns a property ID back into its name
 * through PropertyIDs.
 */
package com.torvevia.sdk.plugin.desktop.fullclienttemplate.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

public class FullClientTemplateProperties {



    /**
     * Prefix of the plugin's type name; the plugin factory joins it with a dot and the requested
     * type ID when it reports an unknown plugin type.
     */
    public final static String PLUGIN_PROGID = "CrystalEnterprise.FullClientTemplate";


    /**
     * Security right ID for downloading files; it is a plain int, unlike the Integer property IDs
     * below.
     */
    public final static int SEC_ID_FullClientTemplate_DownloadFiles = 131143;


    //Report specific properties
    public final static Integer WP_SI_DOCTYPE = PropertyIDs.SI_DOCTYPE;
    public final static Integer WP_SI_SIZE = PropertyIDs.SI_SIZE;
    public final static Integer WP_SI_COMMENTS = PropertyIDs.SI_COMMENTS;
    public final static Integer WP_SI_OWNER = PropertyIDs.SI_OWNER;
    public final static Integer WP_SI_SUBJECT = PropertyIDs.SI_SUBJECT;
    public final static Integer WP_SI_HASVBAMACROS = PropertyIDs.SI_HASVBAMACROS;
    public final static Integer WP_SI_ISREFRESHONOPEN = PropertyIDs.SI_ISREFRESHONOPEN;
    public final static Integer WP_SI_REVISION = PropertyIDs.SI_REVISION;

    public final static Integer WP_SI_NBREPORTS = PropertyIDs.SI_NBREPORTS;

    public final static Integer WP_SI_LAST_PRINT_DATE = PropertyIDs.SI_LAST_PRINT_DATE;
    public final static Integer WP_SI_LAST_ACTION_DATE = PropertyIDs.SI_LAST_ACTION_DATE;



    // FullClientTemplate data providers related properties
    public final static Integer WP_SI_FCDP_TYPE = PropertyIDs.SI_FCDP_TYPE;
    /**
     * Like the document properties above, each data provider ID is read from the PropertyIDs entry
     * of the same name when this class loads.
     */
    public final static Integer WP_SI_FULLCLIENTDATAPROVIDERS = PropertyIDs.SI_FULLCLIENTDATAPROVIDERS;
    public final static Integer WP_SI_FCDP_SOURCENAME = PropertyIDs.SI_FCDP_SOURCENAME;
    public final static Integer WP_SI_FCDP_SOURCEID = PropertyIDs.SI_FCDP_SOURCEID;


    public final static Integer WP_SI_FCDP_NBROWS = PropertyIDs.SI_FCDP_NBROWS;
    public final static Integer WP_SI_FCDP_ATTRDPLAD = PropertyIDs.SI_FCDP_ATTRDPLAD;
    public final static Integer WP_SI_FCDP_PARTIALRESULTS = PropertyIDs.SI_FCDP_PARTIALRESULTS;
    public final static Integer WP_SI_FCDP_REFRESHDURATION = PropertyIDs.SI_FCDP_REFRESHDURATION;
    public final static Integer WP_SI_FCDP_LASTREFRESHDATE = PropertyIDs.SI_FCDP_LASTREFRESHDATE;


    /**
    * Simple utility function used in exceptions to convert a PropID into text
    *
    * @param propID an Integer representing the propID
    */
    public static String getPropertyName( Integer propID ) {

        // The result is whatever PropertyIDs.idToName gives for this ID; no check happens here.
        String propName = PropertyIDs.idToName( propID );

        return propName;
    }



}
