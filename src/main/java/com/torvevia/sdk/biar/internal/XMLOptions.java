package com.torvevia.sdk.biar.internal;

// This class defines and implements bit flags using a long.
// The flags can be retrieved individually.
public class XMLOptions {
	/**
	 * Every constant is a distinct power of two (bits 9 to 28 and bit 30), so options combine with
	 * |. For example, INCLUDE_SECURITY | EXPORT_DEPENDENCIES is 2097152 + 131072 = 2228224. A new
	 * flag needs an unused bit, or it will read as an existing one.
	 */
	public static final long EXPORT_AS_CUSTOM = 67108864L;

    public static final long IMPORT_CALL_PLUGINS = 33554432L;
    public static final long XSD_DELTA_GENERATION = 16777216L;

    public static final long IMPORT_RELATIONS_NOT_DELTA = 8388608L;
    public static final long INCLUDE_HASH = 4194304L;
    public static final long INCLUDE_SECURITY = 2097152L;
    public static final long INCLUDE_FRS_FILES = 1048576L;
    public static final long EXPORT_STRICT = 524288L;
    public static final long DEBUG = 262144L;
    public static final long EXPORT_DEPENDENCIES = 131072L;
    public static final long OUTPUT_IDS = 65536L;
    public static final long IMPORT_PREVENT_CREATE = 32768L;
    public static final long IMPORT_PREVENT_UPDATE = 16384L;
    public static final long IMPORT_PREVENT_MIGRATE = 8192L;
    public static final long LOG_FRS_ERRORS_ONLY = 4096L;
    public static final long IMPORT_FAIL_UNRESOLVED_CUIDS = 2048L;
    public static final long ADD_RELATIONS_AS_DELTA = 1024L;
    public static final long TWO_STEP_IMPORT = 512L;

    // Check the methods below for the meanings of these.
    public static final long EXPORT_CALL_PLUGINS = 268435456L;
    public static final long ENFORCE_UNIMPORTABLE = 1073741824L;
    public static final long EXPORT_WS_STRICT = 134217728L;

    /**
     * If true, then files from the Biar are uploaded to the FRS for the imported objects.
     */
    public static boolean isImportFileIntoFRS(long option) {
        // The same INCLUDE_FRS_FILES bit also drives isExportFileFromFRS, so import and export of
        // FRS files cannot be switched separately.
        return ((option & INCLUDE_FRS_FILES) != 0);
    }
    
    /**
     * Each check looks only at its own bit, so an option value of 0 makes every check in this
     * class return false.
     */
    public static boolean isLogFRSErrorsOnly(long option) {
        return ((option & LOG_FRS_ERRORS_ONLY) != 0);
    }
    
    /**
     * If true, then unimportable objects would cause an exception during import
     */
    public static boolean isEnforceUnimportable(long option) {
        return ((option & ENFORCE_UNIMPORTABLE) != 0);
    }
    
    /**
     * If true, then plugins are called during the export.
     */
    public static boolean isExportCallPlugins(long option) {
        return (option & EXPORT_CALL_PLUGINS) != 0;
    }
    
    public static boolean isExportAsCustom(long option) {
        return (option & EXPORT_AS_CUSTOM) != 0;
    }
    
	/**
	 * If true, then plugins are called during the import. 
	 */
    public static boolean isImportCallPlugins(long option) {
        return (option & IMPORT_CALL_PLUGINS) != 0;
    }

	/**
	 * If true, xsd should be generated as a delta 
	 *           otherwise xsd should be generated in full 
	 */
    public static boolean isXsdDeltaGeneration(long option) {
        return (option & XSD_DELTA_GENERATION) != 0;
    }

	/**
	 * If true, Relations would be imported regardless of the StreamPolicy.
	 */
	public static boolean isImportRelationsNotDelta(long option) {
        return ((option & IMPORT_RELATIONS_NOT_DELTA) != 0);
    }

	/**
	 * If true, then the key attribute must be included in every XML element. 
	 * hash is calculated by MD5 digest for generating a unique key for element.
	 */
	public static boolean isIncludeHash(long option) {
        return ((option & INCLUDE_HASH) != 0);
    }

	/**
	 * If true, then security objects must be exported from the Repository.
	 */
	public static boolean isIncludeSecurity(long option) {
        return ((option & INCLUDE_SECURITY) != 0);
    }

	/**
	 * If true, then when exporting type translators, Resource-Id references must also be exported and
	 * included inside the BIAR file.
	 */
	public static boolean isExportFileFromFRS(long option) {
		// Tests the same bit as isImportFileIntoFRS.
		return ((option & INCLUDE_FRS_FILES) != 0);
	}

	/**
	 * If true, then exception occurs if the user attempts to export an object that does not exist 
	 *          in the repository and a type does not exist in the Model representing this object
	 */
	public static boolean isExportStrict(long option) {
        return ((option & EXPORT_STRICT) != 0);
    }

	/**
	 * If true, then dependencies are exported as well.
	 */
	public static boolean isExportDependencies(long option) {
        return ((option & EXPORT_DEPENDENCIES) != 0);
    }
	
	/**
	 * If true, the CMSID (ID of an object in the CMS System database) must be exported and included 
	 */
	public static boolean isOutputIds(long option) {
        return ((option & OUTPUT_IDS) != 0);
    }
	
	/**
	 * If true, then this interface must put log statements for problems encountered
	 */
	public static boolean isDebug(long option) {
        return ((option & DEBUG) != 0);
    }

	/**
	 * If true, then objects cannot be created in the repository during the import from XML
	 */
	public static boolean isImportPreventCreate(long option) {
        return ((option & IMPORT_PREVENT_CREATE) != 0);
    }

	/**
	 * If true, then objects cannot be updated in the repository during the import from XML
	 */
	public static boolean isImportPreventUpdate(long option) {
        return ((option & IMPORT_PREVENT_UPDATE) != 0);
    }

	/**
	 * If true, then objects cannot be migrated in the repository during the import from XML
	 */
	public static boolean isImportPreventMigrate(long option) {
        return ((option & IMPORT_PREVENT_MIGRATE) != 0);
    }

	/**
	 * If true, then import fails if the ParentCUID cannot resolve to an existing object in the 
	 *        repository and no objects in the XML with matching CUID for the ParentCUIDs
	 */
	public static boolean isImportFailUnresolvedCUIDs(long options) {
        return ((options & IMPORT_FAIL_UNRESOLVED_CUIDS) != 0);
    }

	/**
	 * If true, then a relationship is imported as delta.
	 */
	public static boolean isAddRelationsAsDelta(long options) {
        return ((options & ADD_RELATIONS_AS_DELTA) != 0);
    }
	
	/**
	 * If true, this requires the import to be called twice for import. The first time imports just the 
	 * objects, and the second time imports just the relations.
	 */
	public static boolean isTwoStepImport(long options) {
        return ((options & TWO_STEP_IMPORT) != 0);
    }
	
	/**
	 * The following checks test property modifier flags held in an int.
	 */
	public static boolean isEncrypted(int option) {
        return ((option & 0x800000) != 0);
    }
	
	public static boolean isBinary(int option) {
        return ((option & 0x400000) != 0);
    }
	
	public static boolean isReadOnly(int option) {
        // 0x80000000 is the int sign bit, so this is true exactly when option is negative.
        return ((option & 0x80000000) != 0);
    }
	
	public static boolean isIndex(int option) {
        return ((option & 0x40000000) != 0);
    }
	
	public static boolean isDatetime(int option) {
        return ((option & 0x10000000) != 0);
    }
	
	public static boolean isBag(int option) {
        return ((option & 0x8000000) != 0);
    }

	/**
	 * If true, then generated XML export must be compatible with the BOE XML Export service.
	 */
	public static boolean isExportToWSStrict(long option) {
        return ((option & EXPORT_WS_STRICT) != 0);
    }

}
