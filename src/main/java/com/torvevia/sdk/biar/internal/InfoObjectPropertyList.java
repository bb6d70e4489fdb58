/*
 * Collects package-private constants for info object property IDs and names, with no other state
 * or behavior. Most IDs are taken directly from PropertyIDs. A few are registered by name through
 * IDHelper.define, and two names are turned back from IDs through PropertyIDs.idToName.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class InfoObjectPropertyList
{
	//
	// Immutable list of property IDs and names
	//
	static final Integer id_i = PropertyIDs.SI_ID;
	static final Integer cuid_i = PropertyIDs.SI_CUID;
	static final Integer owner_i = PropertyIDs.SI_OWNER;
	static final Integer parentcuid_i = PropertyIDs.SI_PARENT_CUID;
	static final Integer kind_i = PropertyIDs.SI_KIND;
	static final Integer progid_i = PropertyIDs.SI_PROGID;
	static final Integer children_i = PropertyIDs.SI_CHILDREN;
	static final Integer value_i = PropertyIDs.SI_VALUE;
	static final Integer scope_i = PropertyIDs.SI_SCOPE;
	static final Integer files_i = PropertyIDs.SI_FILES;
	static final Integer processingInfo_i = PropertyIDs.SI_PROCESSINFO;
	static final Integer schedulingInfo_i = PropertyIDs.SI_SCHEDULEINFO;
	static final Integer path_i = PropertyIDs.SI_PATH;
	static final Integer instanceobject_i = PropertyIDs.SI_INSTANCE_OBJECT;
	static final Integer instance_i = PropertyIDs.SI_INSTANCE;
	static final Integer updatets_i = PropertyIDs.SI_UPDATE_TS;
	static final Integer flags_i = PropertyIDs.SI_FLAGS;
	static final Integer destScheduleOptions_i = PropertyIDs.SI_DEST_SCHEDULEOPTIONS;
	static final Integer rights_i = PropertyIDs.SI_RIGHTS;
	static final Integer disabled_i = PropertyIDs.SI_DISABLED;
	static final Integer advancedInheritFolders_i = PropertyIDs.SI_PARENT_FOLDER;
	static final Integer advancedInheritGroups_i = PropertyIDs.SI_USERGROUPS;
	/**
	 * These IDs come from IDHelper.define with a property name string instead of a PropertyIDs
	 * constant.
	 */
	static final Integer securityInfo_i = IDHelper.define("SI_SECURITYINFO");
	static final Integer securityInfo2_i = IDHelper.define("SI_SECURITYINFO2");
	static final Integer role_i = IDHelper.define("SI_ROLE");
	static final Integer limits_i = IDHelper.define("SI_LIMITS");
	static final Integer roles_i = IDHelper.define("SI_ROLES");

	static final Integer total_i = PropertyIDs.SI_TOTAL;
	static final Integer numFiles_i = PropertyIDs.SI_NUM_FILES;
	static final Integer numFolders_i = PropertyIDs.SI_NUM_FOLDERS;

	static final Integer name_i = PropertyIDs.SI_NAME;
	static final Integer ownerid_i = PropertyIDs.SI_OWNERID;
	/**
	 * Static fields initialize in textual order, so these must stay below cuid_i and files_i,
	 * which they read.
	 */
	static final String cuid = PropertyIDs.idToName(cuid_i);
	static final String files = PropertyIDs.idToName(files_i);

	/**
	 * Kept as primitive int rather than Integer, unlike the IDs above.
	 */
	static final int iFile0 = PropertyIDs.SI_FILE0;
	static final int iValue0 = PropertyIDs.SI_VALUE0;
	static final int iFolderObjType0 = PropertyIDs.SI_FOLDER_OBTYPE0;
	static final int iFolderName0 = PropertyIDs.SI_FOLDER_NAME0;
	static final int iFolderID0 = PropertyIDs.SI_FOLDER_ID0;

	static final String file = "SI_FILE";
	static final String folderObjType = "SI_FOLDER_OBTYPE";
	static final String folderName = "SI_FOLDER_NAME";
	static final String folderID = "SI_FOLDER_ID";
	static final String value = "SI_VALUE";

	/**
	 * Unboxes total_i when the class initializes, so it too must come after total_i; a null there
	 * would throw NullPointerException and fail class initialization.
	 */
	static final int iTotal = total_i;
}
