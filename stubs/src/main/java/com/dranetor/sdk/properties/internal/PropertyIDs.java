// Stand-in for the outside SDK: the IDs of the server's well-known properties.
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.IDHelper;

/**
 * Each constant is IDHelper's (canonical) ID of the property of the same name.
 */
public final class PropertyIDs
{
    public static final Integer SI_ADM_ORIG_EDGE_INFO = IDHelper.define("SI_ADM_ORIG_EDGE_INFO");
    public static final Integer SI_CHILDREN = IDHelper.define("SI_CHILDREN");
    public static final Integer SI_CUID = IDHelper.define("SI_CUID");
    public static final Integer SI_DEST_SCHEDULEOPTIONS = IDHelper.define("SI_DEST_SCHEDULEOPTIONS");
    public static final Integer SI_DISABLED = IDHelper.define("SI_DISABLED");
    public static final Integer SI_FILE0 = IDHelper.define("SI_FILE0");
    public static final Integer SI_FILES = IDHelper.define("SI_FILES");
    public static final Integer SI_FLAGS = IDHelper.define("SI_FLAGS");
    public static final Integer SI_FOLDER_ID0 = IDHelper.define("SI_FOLDER_ID0");
    public static final Integer SI_FOLDER_NAME0 = IDHelper.define("SI_FOLDER_NAME0");
    public static final Integer SI_FOLDER_OBTYPE0 = IDHelper.define("SI_FOLDER_OBTYPE0");
    public static final Integer SI_HIDDEN_OBJECT = IDHelper.define("SI_HIDDEN_OBJECT");
    public static final Integer SI_ID = IDHelper.define("SI_ID");
    public static final Integer SI_INSTANCE = IDHelper.define("SI_INSTANCE");
    public static final Integer SI_INSTANCE_OBJECT = IDHelper.define("SI_INSTANCE_OBJECT");
    public static final Integer SI_KIND = IDHelper.define("SI_KIND");
    public static final Integer SI_LAST_RUN_TIME = IDHelper.define("SI_LAST_RUN_TIME");
    public static final Integer SI_LAST_SUCCESSFUL_INSTANCE_ID = IDHelper.define("SI_LAST_SUCCESSFUL_INSTANCE_ID");
    public static final Integer SI_NAME = IDHelper.define("SI_NAME");
    public static final Integer SI_NUM_FILES = IDHelper.define("SI_NUM_FILES");
    public static final Integer SI_NUM_FOLDERS = IDHelper.define("SI_NUM_FOLDERS");
    public static final Integer SI_OWNER = IDHelper.define("SI_OWNER");
    public static final Integer SI_OWNERID = IDHelper.define("SI_OWNERID");
    public static final Integer SI_PARENTID = IDHelper.define("SI_PARENTID");
    public static final Integer SI_PARENT_CUID = IDHelper.define("SI_PARENT_CUID");
    public static final Integer SI_PARENT_FOLDER = IDHelper.define("SI_PARENT_FOLDER");
    public static final Integer SI_PATH = IDHelper.define("SI_PATH");
    public static final Integer SI_PLUGIN_XSD_VERSIONS = IDHelper.define("SI_PLUGIN_XSD_VERSIONS");
    public static final Integer SI_PROCESSINFO = IDHelper.define("SI_PROCESSINFO");
    public static final Integer SI_PROGID = IDHelper.define("SI_PROGID");
    public static final Integer SI_READ_ONLY = IDHelper.define("SI_READ_ONLY");
    public static final Integer SI_RIGHTS = IDHelper.define("SI_RIGHTS");
    public static final Integer SI_SCHEDULEINFO = IDHelper.define("SI_SCHEDULEINFO");
    public static final Integer SI_SCHEDULE_STATUS = IDHelper.define("SI_SCHEDULE_STATUS");
    public static final Integer SI_SCOPE = IDHelper.define("SI_SCOPE");
    public static final Integer SI_SHARED_DOC = IDHelper.define("SI_SHARED_DOC");
    public static final Integer SI_TOTAL = IDHelper.define("SI_TOTAL");
    public static final Integer SI_UPDATE_TS = IDHelper.define("SI_UPDATE_TS");
    public static final Integer SI_USERGROUPS = IDHelper.define("SI_USERGROUPS");
    public static final Integer SI_VALUE = IDHelper.define("SI_VALUE");
    public static final Integer SI_VALUE0 = IDHelper.define("SI_VALUE0");
    public static final Integer SI_VERSION = IDHelper.define("SI_VERSION");
    public static final Integer SI_VERSION_MAJOR = IDHelper.define("SI_VERSION_MAJOR");
    public static final Integer SI_VERSION_MINOR = IDHelper.define("SI_VERSION_MINOR");
    public static final Integer SI_XSD_VALUE_PROP = IDHelper.define("SI_XSD_VALUE_PROP");
    // the document plug-ins (webi, webintelligence, fullclient*, qaaws)
    public static final Integer SI_AUTHOR = IDHelper.define("SI_AUTHOR");
    public static final Integer SI_BACK_BLUE = IDHelper.define("SI_BACK_BLUE");
    public static final Integer SI_BACK_GREEN = IDHelper.define("SI_BACK_GREEN");
    public static final Integer SI_BACK_RED = IDHelper.define("SI_BACK_RED");
    public static final Integer SI_CHARACTER_SET = IDHelper.define("SI_CHARACTER_SET");
    public static final Integer SI_CHK_BACK_DEFAULT = IDHelper.define("SI_CHK_BACK_DEFAULT");
    public static final Integer SI_CHK_FORE_DEFAULT = IDHelper.define("SI_CHK_FORE_DEFAULT");
    public static final Integer SI_CHK_STRIKETHROUTH = IDHelper.define("SI_CHK_STRIKETHROUTH");
    public static final Integer SI_CHK_UNDERLINE = IDHelper.define("SI_CHK_UNDERLINE");
    public static final Integer SI_COLUMN_DELIMITER = IDHelper.define("SI_COLUMN_DELIMITER");
    public static final Integer SI_COMMENTS = IDHelper.define("SI_COMMENTS");
    public static final Integer SI_COPIES = IDHelper.define("SI_COPIES");
    public static final Integer SI_DATAPROVIDERS = IDHelper.define("SI_DATAPROVIDERS");
    public static final Integer SI_DATA_OPTION = IDHelper.define("SI_DATA_OPTION");
    public static final Integer SI_DOCTYPE = IDHelper.define("SI_DOCTYPE");
    public static final Integer SI_ENABLED = IDHelper.define("SI_ENABLED");
    public static final Integer SI_FCDP_ATTRDPLAD = IDHelper.define("SI_FCDP_ATTRDPLAD");
    public static final Integer SI_FCDP_LASTREFRESHDATE = IDHelper.define("SI_FCDP_LASTREFRESHDATE");
    public static final Integer SI_FCDP_NBROWS = IDHelper.define("SI_FCDP_NBROWS");
    public static final Integer SI_FCDP_PARTIALRESULTS = IDHelper.define("SI_FCDP_PARTIALRESULTS");
    public static final Integer SI_FCDP_REFRESHDURATION = IDHelper.define("SI_FCDP_REFRESHDURATION");
    public static final Integer SI_FCDP_SOURCEID = IDHelper.define("SI_FCDP_SOURCEID");
    public static final Integer SI_FCDP_SOURCENAME = IDHelper.define("SI_FCDP_SOURCENAME");
    public static final Integer SI_FCDP_TYPE = IDHelper.define("SI_FCDP_TYPE");
    public static final Integer SI_FONT_SELECTION = IDHelper.define("SI_FONT_SELECTION");
    public static final Integer SI_FORE_BLUE = IDHelper.define("SI_FORE_BLUE");
    public static final Integer SI_FORE_GREEN = IDHelper.define("SI_FORE_GREEN");
    public static final Integer SI_FORE_RED = IDHelper.define("SI_FORE_RED");
    public static final Integer SI_FORMAT = IDHelper.define("SI_FORMAT");
    public static final Integer SI_FORMAT_INFO = IDHelper.define("SI_FORMAT_INFO");
    public static final Integer SI_FROMPAGE = IDHelper.define("SI_FROMPAGE");
    public static final Integer SI_FULLCLIENTDATAPROVIDERS = IDHelper.define("SI_FULLCLIENTDATAPROVIDERS");
    public static final Integer SI_FULLCLIENT_PROMPTS = IDHelper.define("SI_FULLCLIENT_PROMPTS");
    public static final Integer SI_HASVBAMACROS = IDHelper.define("SI_HASVBAMACROS");
    public static final Integer SI_HAS_PROMPTS = IDHelper.define("SI_HAS_PROMPTS");
    public static final Integer SI_HEIGHT = IDHelper.define("SI_HEIGHT");
    public static final Integer SI_INDEX = IDHelper.define("SI_INDEX");
    public static final Integer SI_ISREFRESHONOPEN = IDHelper.define("SI_ISREFRESHONOPEN");
    public static final Integer SI_IS_SEP_CSV_PERDP = IDHelper.define("SI_IS_SEP_CSV_PERDP");
    public static final Integer SI_LANDSCAPE = IDHelper.define("SI_LANDSCAPE");
    public static final Integer SI_LAST_ACTION_DATE = IDHelper.define("SI_LAST_ACTION_DATE");
    public static final Integer SI_LAST_PRINT_DATE = IDHelper.define("SI_LAST_PRINT_DATE");
    public static final Integer SI_LOCALE = IDHelper.define("SI_LOCALE");
    public static final Integer SI_MACHINE = IDHelper.define("SI_MACHINE");
    public static final Integer SI_MACHINECHOICE = IDHelper.define("SI_MACHINECHOICE");
    public static final Integer SI_MACHINE_R21_PROC = IDHelper.define("SI_MACHINE_R21_PROC");
    public static final Integer SI_MACHINE_R21_PROC_CHOICE = IDHelper.define("SI_MACHINE_R21_PROC_CHOICE");
    public static final Integer SI_NBREPORTS = IDHelper.define("SI_NBREPORTS");
    public static final Integer SI_PAGELAYOUT = IDHelper.define("SI_PAGELAYOUT");
    public static final Integer SI_PRECACHE_HTML = IDHelper.define("SI_PRECACHE_HTML");
    public static final Integer SI_PRECACHE_OUTPUTS = IDHelper.define("SI_PRECACHE_OUTPUTS");
    public static final Integer SI_PRECACHE_PDF = IDHelper.define("SI_PRECACHE_PDF");
    public static final Integer SI_PRECACHE_XLS = IDHelper.define("SI_PRECACHE_XLS");
    public static final Integer SI_PRINTCOLLATION = IDHelper.define("SI_PRINTCOLLATION");
    public static final Integer SI_PRINTER_INFO = IDHelper.define("SI_PRINTER_INFO");
    public static final Integer SI_PROGID_MACHINE = IDHelper.define("SI_PROGID_MACHINE");
    public static final Integer SI_PROGID_SCHEDULE = IDHelper.define("SI_PROGID_SCHEDULE");
    public static final Integer SI_PROMPTS = IDHelper.define("SI_PROMPTS");
    public static final Integer SI_PROMPT_USER_VIEWING = IDHelper.define("SI_PROMPT_USER_VIEWING");
    public static final Integer SI_REFRESH = IDHelper.define("SI_REFRESH");
    public static final Integer SI_REVISION = IDHelper.define("SI_REVISION");
    public static final Integer SI_RFSH_HITS_DB = IDHelper.define("SI_RFSH_HITS_DB");
    public static final Integer SI_SHARE_INTERVAL = IDHelper.define("SI_SHARE_INTERVAL");
    public static final Integer SI_SHARE_SETTINGS = IDHelper.define("SI_SHARE_SETTINGS");
    public static final Integer SI_SHARING = IDHelper.define("SI_SHARING");
    public static final Integer SI_SIZE = IDHelper.define("SI_SIZE");
    public static final Integer SI_SUBJECT = IDHelper.define("SI_SUBJECT");
    public static final Integer SI_TEXT_QUALIFIER = IDHelper.define("SI_TEXT_QUALIFIER");
    public static final Integer SI_TOPAGE = IDHelper.define("SI_TOPAGE");
    public static final Integer SI_UNIVERSE = IDHelper.define("SI_UNIVERSE");
    public static final Integer SI_VALUES = IDHelper.define("SI_VALUES");
    public static final Integer SI_WEBI_PROMPTS = IDHelper.define("SI_WEBI_PROMPTS");
    public static final Integer SI_WEBI_TDC_FORMATS = IDHelper.define("SI_WEBI_TDC_FORMATS");
    public static final Integer SI_WEBI_TDC_TIMESTAMP = IDHelper.define("SI_WEBI_TDC_TIMESTAMP");
    public static final Integer SI_WIDTH = IDHelper.define("SI_WIDTH");
    // the plug-ins' own settings
    public static final Integer SI_ALLOW_COMPLEXOPERANDS = IDHelper.define("SI_ALLOW_COMPLEXOPERANDS");
    public static final Integer SI_ALLOW_MULTICONTEXTSELECTION = IDHelper.define("SI_ALLOW_MULTICONTEXTSELECTION");
    public static final Integer SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT = IDHelper.define("SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT");
    public static final Integer SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE = IDHelper.define("SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE");
    public static final Integer SI_ALLOW_SUBQUERIES = IDHelper.define("SI_ALLOW_SUBQUERIES");
    public static final Integer SI_ALLOW_UNIONINTERSECTMINUS = IDHelper.define("SI_ALLOW_UNIONINTERSECTMINUS");
    public static final Integer SI_APPLICATION_OBJECT = IDHelper.define("SI_APPLICATION_OBJECT");
    public static final Integer SI_BRANCH_COUNT = IDHelper.define("SI_BRANCH_COUNT");
    public static final Integer SI_CONNECTION = IDHelper.define("SI_CONNECTION");
    public static final Integer SI_COSTESTIMATION_VALUE = IDHelper.define("SI_COSTESTIMATION_VALUE");
    public static final Integer SI_CSS_FILE = IDHelper.define("SI_CSS_FILE");
    public static final Integer SI_DEFAULT_ACTION = IDHelper.define("SI_DEFAULT_ACTION");
    public static final Integer SI_DEFAULT_NAVIGATION_VIEW = IDHelper.define("SI_DEFAULT_NAVIGATION_VIEW");
    public static final Integer SI_DEFAULT_VWR = IDHelper.define("SI_DEFAULT_VWR");
    public static final Integer SI_EXECUTIONTIME_VALUE = IDHelper.define("SI_EXECUTIONTIME_VALUE");
    public static final Integer SI_HEADER_TEXT_COLOR = IDHelper.define("SI_HEADER_TEXT_COLOR");
    public static final Integer SI_LIMIT_COSTESTIMATION = IDHelper.define("SI_LIMIT_COSTESTIMATION");
    public static final Integer SI_LIMIT_EXECUTIONTIME = IDHelper.define("SI_LIMIT_EXECUTIONTIME");
    public static final Integer SI_LIMIT_LONGTEXTOBJECTSSIZE = IDHelper.define("SI_LIMIT_LONGTEXTOBJECTSSIZE");
    public static final Integer SI_LIMIT_RESULTSETSIZE = IDHelper.define("SI_LIMIT_RESULTSETSIZE");
    public static final Integer SI_LOGO_MODE = IDHelper.define("SI_LOGO_MODE");
    public static final Integer SI_LOGO_URL = IDHelper.define("SI_LOGO_URL");
    public static final Integer SI_LONGTEXTOBJECTSSIZE_VALUE = IDHelper.define("SI_LONGTEXTOBJECTSSIZE_VALUE");
    public static final Integer SI_OBJECTS = IDHelper.define("SI_OBJECTS");
    public static final Integer SI_ORIG_TABLE_ID = IDHelper.define("SI_ORIG_TABLE_ID");
    public static final Integer SI_ORIG_TABLE_NAME = IDHelper.define("SI_ORIG_TABLE_NAME");
    public static final Integer SI_PAGES_PER_INDEX = IDHelper.define("SI_PAGES_PER_INDEX");
    public static final Integer SI_PREVENT_CARTESIAN_PRODUCT = IDHelper.define("SI_PREVENT_CARTESIAN_PRODUCT");
    public static final Integer SI_REPLACEMENT_TABLE_ID = IDHelper.define("SI_REPLACEMENT_TABLE_ID");
    public static final Integer SI_REPLACEMENT_TABLE_NAME = IDHelper.define("SI_REPLACEMENT_TABLE_NAME");
    public static final Integer SI_RESTRICTED_TABLE_ID = IDHelper.define("SI_RESTRICTED_TABLE_ID");
    public static final Integer SI_RESTRICTED_TABLE_NAME = IDHelper.define("SI_RESTRICTED_TABLE_NAME");
    public static final Integer SI_RESULTSETSIZE_VALUE = IDHelper.define("SI_RESULTSETSIZE_VALUE");
    public static final Integer SI_ROWS = IDHelper.define("SI_ROWS");
    public static final Integer SI_SHOW_ADV_DHTML_VIEWER = IDHelper.define("SI_SHOW_ADV_DHTML_VIEWER");
    public static final Integer SI_SHOW_PREF = IDHelper.define("SI_SHOW_PREF");
    public static final Integer SI_SHOW_PWR_BY_LOGO = IDHelper.define("SI_SHOW_PWR_BY_LOGO");
    public static final Integer SI_SHOW_SCHEDULE_FILTERS = IDHelper.define("SI_SHOW_SCHEDULE_FILTERS");
    public static final Integer SI_SHOW_TYPE = IDHelper.define("SI_SHOW_TYPE");
    public static final Integer SI_TABLEMAPPINGS = IDHelper.define("SI_TABLEMAPPINGS");
    public static final Integer SI_TOP_HEADER_COLOR = IDHelper.define("SI_TOP_HEADER_COLOR");
    public static final Integer SI_USE_HEADER_COLOR = IDHelper.define("SI_USE_HEADER_COLOR");
    public static final Integer SI_WCA_CONTEXT_PATH = IDHelper.define("SI_WCA_CONTEXT_PATH");
    public static final Integer SI_WHERE_CLAUSE = IDHelper.define("SI_WHERE_CLAUSE");

    private PropertyIDs()
    {
    }

    public static Integer define(String name)
    {
        return IDHelper.define(name);
    }

    /** never null: an unknown name is defined */
    public static Integer nameToID(String name)
    {
        return IDHelper.nameToID(name);
    }

    public static String idToName(Integer id)
    {
        return IDHelper.idToName(id);
    }
}
