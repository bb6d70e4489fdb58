package com.torvevia.sdk.plugin.desktop.webintelligence;

/**
 * Right IDs are plain int constants, so two names with the same number are one right and no check
 * can tell them apart. INTERACTIVE_FORMULA and FORMULALANGUAGE are both 16.
 * INTERACTIVE_SHOW_RIGHT_CLICK_MENU and INTERACTIVE_CONTEXT are both 23. VIEW_SQL_APP and VIEW_SQL
 * are both 62. Editing either name of a pair splits it into two rights. The values are not in
 * declaration order and have gaps: 0 to 8, 15, 17 to 19, 22, 24, 29 and 44 to 49 are unused. A new
 * right therefore has to be checked against every value here before a number is chosen.
 * Interactive and report panel rights use 9 to 43, including the guest-id rich client rights at 27
 * and 28. Other rich client rights use 50 to 59. Document-level rights (TDC, View SQL, personal
 * data providers, AutoSave) use 60 to 64. The class holds constants only and has no instance
 * state.
 */
public class CeWebIntelligenceRightID {

    /** Is user allowed to use the interactive view open mode of a report
    * When unchecked the report open only in html. */
    public static final int INTERACTIVEVIEW =9;
    /** Is user allowed to use the html report panel open mode of a report
    * When unchecked the report panel is always used by default. */
    public static final int HTMLREPORTPANEL =32;
    /** Is user allowed to use the java report panel open mode of a report
    * When unchecked Java report panel is use by default. */
    public static final int JAVAREPORTPANEL =11;
    /** Is user allowed to use extend dimension or measure objects
     * ie: Allows user to extend drill in, drill down. */
    public static final int EXTENDSCOPE =12;
    /** Is user allowed to use drill mode */
    public static final int DRILLMODE =13;
    /** Is user allowed to create Web Intelligence 
     * documents */
    public static final int CREATEDOCUMENTS =14;
    /** Is user allowed to use formulas */
    public static final int FORMULALANGUAGE =16;

    /** Is user allowed to use formatting */
    public static final int INTERACTIVE_FORMATTING =20;
    /** Is user allowed to use reporting */
    public static final int INTERACTIVE_REPORTING =21;
    /** Does user have access to formula menu commands */
    public static final int INTERACTIVE_FORMULA =16;
    /** Is user allowed to display the context */
    public static final int INTERACTIVE_CONTEXT =23;
    /** Is user allowed to display the document summary */
    public static final int INTERACTIVE_DOCUMENTSUMMARY =34;
    /** Is user allowed to use to display the applied filters */
    public static final int INTERACTIVE_APPLIEDFILTERS =25;
    /** Is user allowed to display the available objects summary */
    public static final int INTERACTIVE_AVAILABLEOBJECTS =26;
    /** Is Javascript query panel used instead of Java query panel
     *  to prompt user with parameters */
    public static final int USE_QUERY_HTML =10;
    /** Is user allowed to edit the SQL on refresh */
    public static final int EDIT_SQL =30;
    /** When 'Query HTML' is set, is the exported HTML 
     * query panel allowed to display merged dimensions by default. */
    public static final int MERGE_DIMENSION =31;
    /** Is Interactive mode Right click menu enabled */
    public static final int INTERACTIVE_SHOW_RIGHT_CLICK_MENU =23;
    /** Is Interactive mode 'Change Preferences' button enabled */
    public static final int INTERACTIVE_EDIT_PREFERENCES =33;
    /** Is Interactive mode Edit Report Filter enabled */
    public static final int INTERACTIVE_CREATE_EDIT_REPORT_FILTER =36;
    /** Is Interactive mode Create/Edit sort */
    public static final int INTERACTIVE_CREATE_EDIT_SORT =37;
    /** Is Interactive mode Create/Edit break */
    public static final int INTERACTIVE_CREATE_EDIT_BREAK =38;
    /** Is Interactive mode Create/Edit calculation */
    public static final int INTERACTIVE_CREATE_EDIT_CALCULATION =39;
    /** Is Interactive mode Create/Edit alerter */
    public static final int INTERACTIVE_CREATE_EDIT_ALERTER =40;
    /** Is Interactive mode Create/Edit ranking */
    public static final int INTERACTIVE_CREATE_EDIT_RANK =41;
    /** is Interactive mode Duplicate element (hides the use of the element) */
    public static final int INTERACTIVE_INSERT_DUPLICATE =42;
    /** is Interactive mode Data summary view */
    public static final int INTERACTIVE_DATASUMMARY =35;
    /** is hide/shwo toolbars in Interactive mode */
    public static final int INTERACTIVE_HIDE_SHOW_TOOLBARS =43;

    // rich client
    /** Is the Rich web client available for the document */
    public static final int  RICH_CLIENT_ENABLE_USE = 50;
    /** has "saved locally" enabled */
    public static final int RICH_CLIENT_LOCAL_SAVE = 51;
    /** has the save locally for all users, not only for meself option enabled */
    public static final int RICH_CLIENT_LOCAL_SAVE_FOR_ALL_USERS = 52;
    /** Client print */
    public static final int RICH_CLIENT_PRINT = 53;
    /** Client create report and create report fragment */
    public static final int RICH_CLIENT_CREATE = 54;
    /** Client import report and report fragment */
    public static final int RICH_CLIENT_IMPORT = 55;
    /** Client export menu */
    public static final int RICH_CLIENT_EXPORT= 56;
    /** Client install report and report fragment from IV*/
    public static final int RICH_CLIENT_INSTALL_FROMIV= 57;
    /** Client send document by Mail feature */
    public static final int RICH_CLIENT_SENDBYMAIL= 58;
    /** Client remove document security feature */
    public static final int RICH_CLIENT_REMOVE_DOCUMENT_SECURITY= 59;
    
    /** can user access view mode via guest id. */
    public static final int RICHCLIENT_VIEW =27;
    /** can user access report panel mode via guest id. */
    public static final int RICHCLIENT_REPORTPANEL =28;
    
    // webi document
    /** Apply TDC settings to web intelligence document (only keep one HTML export) */
     public static final int TDC_ENABLE_USE = 60;
     /** has the user right to change the tdc setting of documents */
     public static final int TDC_CHANGE_FORMAT = 61;
     
     /** has the "View SQL" ON REFRESH */
    public static final int VIEW_SQL = 62;
    
    /** has the user right to access personal data providers */
    public static final int RICHCLIENT_ALLOW_PERSONAL_DATA_PROVIDERS = 63;
    
    /** has the AutoSave feature enabled **/
    public static final int ENABLE_AUTOSAVE = 64;

    /** Same right as VIEW_SQL */
    public static final int VIEW_SQL_APP=62;


}
