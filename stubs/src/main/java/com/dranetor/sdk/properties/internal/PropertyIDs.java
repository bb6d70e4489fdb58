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
