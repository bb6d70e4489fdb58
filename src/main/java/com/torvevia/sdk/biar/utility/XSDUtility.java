/*
 * Runs one export, import or XSD-generation job against a server, driven entirely by a properties
 * file named on the command line. The constructor parses that file into fields and into the option
 * bitmask `options`, rejecting missing credentials or action up front. `main` then calls
 * `checkVersion`, `initializeSDK` and `performAction` in that order, and calls `close` in a
 * finally block. `initializeSDK` logs on and stores the session, the InfoStore and, when needed,
 * the classic engine. `performAction` dispatches on `action` to an export or import path, which
 * uses either the classic `BiarEngine` or the object manager / `BIAROutput` API depending on
 * `isUseClassicXMLEngine`. Any exception reaching `main` is mapped onto a process exit code.
 */
package com.torvevia.sdk.biar.utility;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.Archive;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.BIARFactory;
import com.torvevia.sdk.biar.BIAROutput;
import com.torvevia.sdk.biar.BiarEngineFactory;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.BiarEngine;
import com.torvevia.sdk.biar.internal.ExportOptions;
import com.torvevia.sdk.biar.internal.IEventHandler;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.internal.XMLOptions;
import com.torvevia.sdk.biar.om.CommitType;
import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.IterationFailedException;
import com.torvevia.sdk.biar.om.OMException;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKServerException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitError;
import com.dranetor.sdk.occa.infostore.ICommitErrors;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.ICommitWarning;
import com.dranetor.sdk.occa.infostore.ICommitWarnings;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.CommitResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * note synchronization needs to be enforced if you use this as a part of 
  * a multi-threaded application. 
 */
public class XSDUtility {



	    /**
	     * Shared static logger, also used from the static `main` and `exit` paths where no
	     * instance may exist.
	     */
	    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.XSDUtility");


	    /**
	     * Property keys read by the constructor; each string must match the key spelled in the
	     * properties file exactly, since `Properties` lookups are case-sensitive.
	     */
	    private static final String EXPORT_BIAR_LOC = "exportBiarLocation";
	    private static final String IMPORT_BIAR_LOC = "importBiarLocation";
	    private static final String EXPORT_QUERY = "exportQuery";
	    private static final String EXPORT_QUERIES = "exportQueriesTotal";
	    private static final String EXPORT_DEPENDENCIES = "exportDependencies";
	    private static final String INCLUDE_SECURITY = "includeSecurity";
	    private static final String ACTION = "action";
	    private static final String EXPORT_XML = "exportXML";
	    private static final String IMPORT_XML = "importXML";
	    private static final String RESOLVE_DUPLICATE_NAMES = "resolveDuplicateNames";
	    private static final String USER_NAME = "userName";
	    private static final String PASSWORD = "password";
	    private static final String CMS = "CMS";
	    private static final String AUTH = "authentication";
	    private static final String TOKEN = "token";
	    private static final String STACK_TRACE = "stacktrace";
	    private static final String USE_LEGACY_ENGINE = "useLegacyEngine";
	    private static final String EXPORT_XSD = "exportXSD";
	    private static final String EXPORT_FILE_LOC = "exportFileLocation";
	    private static final String EXPORT_XML_LOC = "exportXmlLocation";
	    private static final String EXPORT_XSD_LOC = "exportXsdLocation";
	    private static final String EXPORT_FILE_FROM_FRS = "exportFileFromFRS";
	    private static final String EXPORT_STRICT = "exportStrict";
	    private static final String EXPORT_WS_STRICT = "exportWSStrict";
	    private static final String IMPORT_FILE_LOC = "importFileLocation";
	    private static final String IMPORT_XML_LOC = "importXmlLocation";
	    private static final String IMPORT_FILE_TO_FRS = "importFileToFRS";
	    private static final String ROOT_FOLDER_CUID = "rootFolderCUID";
	    private static final String TWO_STEP_IMPORT = "twoStepImport";
	    private static final String IMPORT_RELATIONS_NOT_DELTA = "importRelationsNotDelta";
	    private static final String INCLUDE_HASH = "includeHash";
	    private static final String XSD_DELTA = "xsdDelta";
	    private static final String OUTPUT_IDS = "outputIds";
	    private static final String IMPORT_CALL_PLUGINS = "importCallPlugins";
	    private static final String EXPORT_CALL_PLUGINS = "exportCallPlugins";
	    private static final String VALIDATE_XML = "validateXML";
	    private static final String ENFORCE_UNIMPORTABLE = "enforceUnimportable";
	    private static final String VALIDATE_PARENTS = "validateParents";
	    private static final String PRINT_EVENTS = "printEvents";
	    /**
	     * Exit codes passed to `exit`, which turns negative values positive outside Windows, so -4
	     * becomes 4 there.
	     */
	    private static final int EXIT_SUCCESS = 0;
	    private static final int EXIT_USAGE = -1;
	    private static final int EXIT_BADARGUMENT = -2;
	    private static final int EXIT_BADBIARFILE = -3;
	    private static final int EXIT_BADCMS = -4;
	    private static final int EXIT_GENERIC = -5;
	    /**
	     * Boolean properties are compared to this with equalsIgnoreCase, so "TRUE" or "True" also
	     * enable an option, while any other text counts as false.
	     */
	    private static final String TRUE_STRING = "true";
	    private static final String FALSE_STRING = "false";
	    // parameters passed thru the props file
	    private String action = null;
	    /**
	     * Number of export queries: -1 means no query was given or the count could not be parsed,
	     * and `performAction` rejects any value below 1 for the export actions.
	     */
	    private int queries = -1;
	    /**
	     * Query strings in file order. When `exportQueriesTotal` names more entries than exist, it
	     * can hold null elements.
	     */
	    private ArrayList queryList = null;
	    private String exportFileLoc = null;
	    private String importFileLoc = null;
	    private String importXmlLoc = null;
	    private String exportXmlLoc = null;
	    private String exportXsdLoc = null;
	    private String importBiarLoc = null;
	    private String exportBiarLoc = null;

	    private String token = null;
	    private String userName = null;
	    private String password = null;
	    private String cms = null;
	    private String auth = null;
	    /**
	     * Stays null unless at least one property key starts with "?"; it is passed as-is to the
	     * import calls.
	     */
	    private HashMap useParameters = null;
	    /**
	     * Read from `twoStepImport`; a missing key gives false because `Boolean.valueOf(null)` is
	     * false.
	     */
	    private boolean twoStepImport;
	    private boolean validateParents;
	    private boolean printEvents;
	    private boolean renameDuplicateName;

	    /**
	     * Bitmask built by the constructor from the boolean properties and handed unchanged to the
	     * engines and the `ExportOptions`/`ImportOptions` builders.
	     */
	    private long options = 0;
	    private String rootFolderCUID = null;
	    private static final String defaultXMLLoc = "./BusinessObjects.xml";
	    private static final String defaultXSDLoc = "./BusinessObjects.xsd";

	    //-------------------------------------------
	    //  events 
	    //-------------------------------------------
	    private static final IEventHandler s_eventPrinter = new IEventHandler() {
	        // Prints the event type and the info elements separated by ", "; for info {a, b} the
	        // output is "event<type=T, info=[a, b]>", and an empty array prints "info=[]>".
	        public void handleEvent(IEventHandler.EventType type, Object[] info) {
	            System.out.print("event<type=" + type + ", info=[");
	            
	            // Stops one element short so the last element can be printed without a trailing
	            // separator.
	            for(int i = 0; i < info.length - 1; ++i) {
	                System.out.print(info[i] + ", ");
	            }
	            // Guards the last-element print, because info[-1] would throw for an empty array.
	            if(info.length > 0) {
	                System.out.print(info[info.length - 1]);
	            }
	            System.out.println("]>");
	        }
	    };    
	       
	    //-------------------------------------------
	    //  xsd engines 
	    //-------------------------------------------
	    private BiarEngine classicXMLEngine = null;
	    /**
	     * Object manager created lazily by `getOM` and disposed in `close`; it stays null on the
	     * classic-engine path.
	     */
	    private IObjectManager xmlEngine = null;
	    /**
	     * Set from `useLegacyEngine` and forced on by `exportWSStrict` or `xsdDelta`; it selects
	     * between the two engine paths in `importXML` and `exportXML`.
	     */
	    private boolean isUseClassicXMLEngine = false;

	    /**
	     * Set by `initializeSDK` from the session; `exportXMLClassicXMLEngine` and `exportXSD`
	     * skip their query step while it is null.
	     */
	    private IInfoStore infoStore = null;

	    private IEnterpriseSession enSession = null;

	    /**
	     * Computed once at class load and read only by `exit`.
	     */
	    private static boolean isWindows;

	    static {
	        // Upper-cases with a fixed English locale so the contains-check is not affected by the
	        // default locale's case rules.
	        String osType = System.getProperty("os.name").toUpperCase(Locale.ENGLISH);
	        isWindows = osType.indexOf("WINDOWS") >= 0;
	    }

	    /**
	     * Loads the properties file and fills every configuration field. It throws a specific
	     * `XSDUtilityException` for a missing action, missing credentials or a requested XML
	     * validation, and wraps any IOException from reading the file.
	     */
	    public XSDUtility(String filePath) throws XSDUtilityException {
	        super();

	        try {
	            FileInputStream fin = new FileInputStream(filePath);
	            Properties prop = new Properties();
	            prop.load(fin);
	            // Print stack traces on failure
	            String stackS = prop.getProperty(STACK_TRACE, FALSE_STRING);
	            if (stackS.equalsIgnoreCase(TRUE_STRING)) {
	                // Only sets bits; since `options` starts at 0, every bit in the final mask
	                // comes from one of the checks below.
	                options |= 0x40000L;
	            }
	            // A single `exportQuery` takes precedence; `exportQueriesTotal` is consulted only
	            // when that key is absent.
	            String tempquery = prop.getProperty(EXPORT_QUERY, null);
	            if (tempquery != null) {
	                queries = 1;
	                queryList = new ArrayList();
	                queryList.add(tempquery);
	            } else {
	                String tempqueries = prop.getProperty(EXPORT_QUERIES, null);
	                if (tempqueries != null) {
	                    try {
	                        // A non-numeric count such as "two" falls back to -1, which later
	                        // makes the export actions fail with NoQuery.
	                        queries = Integer.parseInt(tempqueries);
	                    } catch (NumberFormatException enfe) {
	                        queries = -1;
	                    }
	                    if (queries > 0) {
	                        queryList = new ArrayList();
	                        // Keys are numbered from 1. For exportQueriesTotal=3 this reads
	                        // exportQuery1, exportQuery2 and exportQuery3, and an absent key adds
	                        // null to the list.
	                        for (int i = 1; i <= queries; i++) {
	                            String QUERYNUM = EXPORT_QUERY
	                                    + Integer.toString(i);
	                            String que = prop.getProperty(QUERYNUM, null);
	                            queryList.add(que);
	                        }
	                    }
	                }
	            }

	            exportFileLoc = prop.getProperty(EXPORT_FILE_LOC, null);
	            importFileLoc = prop.getProperty(IMPORT_FILE_LOC, null);
	            importXmlLoc = prop.getProperty(IMPORT_XML_LOC, null);
	            exportXmlLoc = prop.getProperty(EXPORT_XML_LOC, null);
	            exportXsdLoc = prop.getProperty(EXPORT_XSD_LOC, null);
	            exportBiarLoc = prop.getProperty(EXPORT_BIAR_LOC, null);
	            importBiarLoc = prop.getProperty(IMPORT_BIAR_LOC, null);
	            rootFolderCUID = prop.getProperty(ROOT_FOLDER_CUID, null);
	            // An empty root folder value is normalised to null, so the import calls receive
	            // null rather than "".
	            if (null != rootFolderCUID && rootFolderCUID.equals("")) {
	                rootFolderCUID = null;
	            }

	            // Use the legacy engine if requested
	            String useLegacyEngineStr = prop.getProperty(USE_LEGACY_ENGINE, FALSE_STRING);
	            if (useLegacyEngineStr.equalsIgnoreCase(TRUE_STRING)) {
	                isUseClassicXMLEngine = true;
	            }

	            token = prop.getProperty(TOKEN, null);

	            // Check the action
	            action = prop.getProperty(ACTION, null);
	            // The action is required even though only three values are acted on in
	            // `performAction`; any other string passes here and later does nothing.
	            if (action == null) {
	                throw new XSDUtilityException.ActionNotDetermined();
	            }

	            // Check the duplicate name option
	            renameDuplicateName = Boolean.valueOf(prop.getProperty(RESOLVE_DUPLICATE_NAMES, FALSE_STRING)).booleanValue();

	            // check the user name
	            userName = prop.getProperty(USER_NAME, null);
	            // Each of user name, password, CMS and authentication is required only when no
	            // token property is present, because `initializeSDK` can log on with a token
	            // alone.
	            if (null == userName && null == token) {
	                throw new XSDUtilityException.NoUserName();
	            }

	            // Check the password
	            password = prop.getProperty(PASSWORD, null);
	            if (null == password && null == token) {
	                throw new XSDUtilityException.NoPassword();
	            }

	            // Check the CMS
	            cms = prop.getProperty(CMS, null);
	            if (null == cms && null == token) {
	                throw new XSDUtilityException.NoCMSName();
	            }

	            // Check the Auth
	            auth = prop.getProperty(AUTH, null);
	            if (null == auth && null == token) {
	                throw new XSDUtilityException.NoAuthenticationMethod();
	            }

	            // XSD Import Export options
	            // Import export to file repository bits
	            String toFRS = prop.getProperty(IMPORT_FILE_TO_FRS, TRUE_STRING);
	            String fromFRS = prop.getProperty(EXPORT_FILE_FROM_FRS, TRUE_STRING);
	            // `&&` binds tighter than `||`: the bit is set when importing with importFileToFRS
	            // true, or exporting with exportFileFromFRS true. Both keys default to true, so
	            // either action sets it unless the matching key is false.
	            if (toFRS.equalsIgnoreCase(TRUE_STRING) && action.equals(IMPORT_XML)
	                    || fromFRS.equalsIgnoreCase(TRUE_STRING) && action.equals(EXPORT_XML)) {
	                options |= 0x100000L;
	            }
	        
	            // Export strict 
	        String exportStrict = prop.getProperty(EXPORT_STRICT, TRUE_STRING);
	        if (exportStrict.equalsIgnoreCase(TRUE_STRING)) {
	            options |= 0x80000L;
	        }
	        
	        // Export WebService Strict 
	            String exportWSStrict = prop.getProperty(EXPORT_WS_STRICT, FALSE_STRING);
	            if (exportWSStrict.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x8000000L;
	                // These overrides run after `useLegacyEngine` is read, so a false legacy
	                // setting cannot switch the engine back.
	                isUseClassicXMLEngine = true; // WSstrict export can be used only with classicEngine. 
	            }

	            // Export/Import with Security
	            String includeSecurity = prop.getProperty(INCLUDE_SECURITY, TRUE_STRING);
	            if (includeSecurity.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x200000L;
	            }
	            // Include hash
	            String includeHash = prop.getProperty(INCLUDE_HASH, FALSE_STRING);
	            if (includeHash.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x400000L;
	            }        
	            // Import relations not delta
	            String importRelationsNotDelta = prop.getProperty(IMPORT_RELATIONS_NOT_DELTA, FALSE_STRING);
	            if (importRelationsNotDelta.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x800000L;
	            }
	            // XSD delta 
	            String xsdDifference = prop.getProperty(XSD_DELTA, FALSE_STRING);
	            if (xsdDifference.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x1000000L;    
	                isUseClassicXMLEngine = true; // xsd delta is only with classicXMLEngine. 
	            }
	            // XML validation before import is not supported
	            String validateXML = prop.getProperty(VALIDATE_XML, FALSE_STRING);
	            if (validateXML.equalsIgnoreCase(TRUE_STRING)) {
	                // Any true value aborts construction, before the CMS options are even
	                // examined.
	                throw new XSDUtilityException.XMLValidationDuringImport();
	            }
	            // Enforce unimportable flag
	            String enforceUnimportable = prop.getProperty(ENFORCE_UNIMPORTABLE, FALSE_STRING);
	            if (enforceUnimportable.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x40000000L;
	            }

	            // Export call plugins
	            String exportCallPlug = prop.getProperty(EXPORT_CALL_PLUGINS, FALSE_STRING);
	            if (exportCallPlug.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x10000000L;
	            }
	            // Import call plugins
	            String importCallPlug = prop.getProperty(IMPORT_CALL_PLUGINS, FALSE_STRING);
	            if (importCallPlug.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x2000000L;
	            }
	            
	            // Export dependencies
	            String exportDeps = prop.getProperty(EXPORT_DEPENDENCIES, FALSE_STRING);
	            if (exportDeps.equalsIgnoreCase(TRUE_STRING)) {
	                // 0xa0000 is 0x80000 | 0x20000, so exportDependencies=true also sets the
	                // 0x80000 bit that exportStrict sets, even when exportStrict is false.
	                options |= 0xa0000L;
	            }
	            
	            // output ids option
	            String outputIds = prop.getProperty(OUTPUT_IDS, FALSE_STRING);
	            if (outputIds.equalsIgnoreCase(TRUE_STRING)) {
	                options |= 0x10000L;
	            }
	            
	            twoStepImport = Boolean.valueOf(prop.getProperty(TWO_STEP_IMPORT))
	                    .booleanValue();
	            // Must come after the FRS bit is set above; otherwise the later `|=` would put
	            // back the bit this clears.
	            if (twoStepImport) {
	                // two-step import, with the FRS copy bit cleared
	                options |= 0x200L;
	                options &= ~0x100000L;
	            }

	            // Defaults to true, unlike most flags here, so parents are validated unless the
	            // file says "false".
	            validateParents = Boolean.valueOf(prop.getProperty(
	                    VALIDATE_PARENTS, "true")).booleanValue();

	            printEvents = Boolean.valueOf(prop.getProperty(PRINT_EVENTS, "false")).booleanValue();	            
	            
	                        
	            // Properties starting with "?" are passed on as parameters,
	            // without the leading "?".
	            Iterator propIt = prop.keySet().iterator();
	            // For example, a key "?folder" with value "X" becomes the parameter folder=X.
	            while (propIt.hasNext()) {
	                String propName = (String) propIt.next();
	                if (propName.startsWith("?")) {
	                    String value = prop.getProperty(propName);
	                    if (useParameters == null) {
	                        useParameters = new HashMap();
	                    }
	                    useParameters.put(propName.substring(1), value);
	                }
	            }
	        } catch (IOException e) {
	            // Only read failures are wrapped; validation failures above propagate as their own
	            // exception types.
	            throw new XSDUtilityException.ExceptionWrapper(e);
	        }
	    }

	    /**
	     * Must run after the constructor and before `performAction`, since every action relies on
	     * `enSession` and `infoStore`.
	     */
	    public void initializeSDK() throws XSDException, OMException, SDKException {
	        // ----------------------------------------------------------------------
	        // Create the Logon Manager and use the session manager to call Logon()
	        // Logon to the server specified.
	        // ----------------------------------------------------------------------
	        ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
	        // A non-empty token wins over the user name and password fields, even when both are
	        // supplied.
	        if (null != token && token.length() != 0) {
	            enSession = sessionMgr.logonWithToken(token);
	        } else {
	            enSession = sessionMgr.logon(userName, password, cms, auth);
	        }

	        // The classic engine is built only when requested here; `exportXSD` builds one on
	        // demand when this did not.
	        if (isUseClassicXMLEngine) {
	            BiarEngineFactory factory = BiarEngineFactory.newInstance();
	            classicXMLEngine = factory.makeBiarEngine(enSession);
	        }
	        
	        // Looks up the InfoStore service by name on the session and casts it to `IInfoStore`.
	        infoStore = (IInfoStore) enSession.getService("InfoStore");
	    }
	    
	    //-------------------------------------------
	    //  perform the selected action
	    //-------------------------------------------
	    private void performAction() throws XSDUtilityException, BIARException, XSDException, SDKException {
	        // String action names are matched exactly (case-sensitive); an action that matches
	        // none of the three branches completes without doing anything.
	        if (action.equals(EXPORT_XML)) {
	            // An export that takes files from the FRS needs either a file location or an
	            // archive location to put them in.
	            if (XMLOptions.isExportFileFromFRS(options) && exportFileLoc == null && exportBiarLoc == null) {
	                throw new XSDException.InvalidExportFilePathException("");
	            }
	            // Falls back to the default XML path only when neither an XML nor an archive
	            // target was configured, and reports this on the log and on stdout.
	            if (exportXmlLoc == null && exportBiarLoc == null) {
	                String info = "XML will be written to " + defaultXMLLoc;
	                LOG.info(info);
	                System.out.println(info);
	                exportXmlLoc = defaultXMLLoc;
	            }
	            // Rejects both the unset/unparsable value -1 and an explicit count of 0.
	            if (queries < 1) // queries == -1 is error
	            {
	                throw new XSDUtilityException.NoQuery();
	            }
	            exportXML();
	        } else if (action.equals(IMPORT_XML)) {
	            // Either location satisfies this check, but the object-manager import path further
	            // requires the archive location.
	            if (importXmlLoc == null && importBiarLoc == null) {
	                throw new XSDUtilityException.NoImportFileLoc();
	            }
	            importXML();
	        } else if (action.equals(EXPORT_XSD)) {
	            if (exportXsdLoc == null) {
	                System.out.println("XSDs will be written to "
	                        + defaultXSDLoc);
	                exportXsdLoc = defaultXSDLoc;
	            }
	            // Also checks the list, because `exportXSD` reads its first entry directly.
	            if (queries < 1 || queryList == null) // queries == -1 is error
	            {
	                throw new XSDUtilityException.NoQuery();
	            }
	            exportXSD();
	        }
	    }

	    private void importXML() throws XSDUtilityException, BIARException, XSDException, SDKException {
	        // The engine choice made in the constructor decides the path; both return only after
	        // the imported objects are committed.
	        if (isUseClassicXMLEngine) {
	            importXMLClassicXMLEngine();
	        }
	        else {
	            importXMLOM();
	        }
	    }
	    
	    private void importXMLClassicXMLEngine() throws SDKException, XSDException {
	        BiarEngine.ImportResult result = null;
	        // When both locations are set, the archive location takes precedence and the XML and
	        // file locations are ignored.
	        if (importBiarLoc != null)
	            result = classicXMLEngine.importFromXML(importBiarLoc,
	                    rootFolderCUID, useParameters, options);
	        else
	            result = classicXMLEngine.importFromXML(importXmlLoc,
	                    importFileLoc, rootFolderCUID, useParameters, options);

	        // The second step copies files into the FRS for the objects the first step produced,
	        // using the old file info that step returned.
	        if (twoStepImport) {
	            if (importBiarLoc != null)
	                classicXMLEngine.ImportOnlyIntoFRS(importBiarLoc,
	                        result.getInfoObjects(), result.getOldFileInfo(),
	                        null);
	            else
	                classicXMLEngine.importOnlyIntoFRS(importXmlLoc,
	                        importFileLoc, result.getInfoObjects(), result
	                                .getOldFileInfo(), null);
	        }
	        
	        // Pre-commit processing runs on the imported collection before it is committed to the
	        // InfoStore.
	        XSDUtilityLogic.getInstance().preCommit(result.getInfoObjects(), infoStore);
	        infoStore.commit(result.getInfoObjects());
	        
	        // With output IDs enabled, prints the ID of each imported object, one per line, in
	        // collection order.
	        if (result != null && XMLOptions.isOutputIds(options)) {
	            IInfoObjects objs = result.getInfoObjects();
	            for (int i = 0; i < objs.size(); i++) {
	                IInfoObject obj = (IInfoObject) objs.get(i);
	                System.out.println(obj.getID());
	            }
	        }
	    }
	    
	    /**
	     * Imports an archive through the object manager, optionally copies files, commits, prints
	     * commit errors and warnings, then optionally prints the IDs.
	     */
	    private void importXMLOM() throws XSDUtilityException, BIARException, SDKException {
	        if (importBiarLoc == null)
	            throw new XSDUtilityException.NoImportFileLoc();
	            
            // Reuses the cached object manager if one exists; `close` disposes it.
            IObjectManager om = getOM();
            // Converts the legacy bitmask and the "?" parameters into an `ImportOptions`, then
            // applies the parent-validation flag.
            ImportOptions opts = new ImportOptions().setLegacyOptions(options, null, useParameters).setValidateParents(validateParents);

            if(printEvents) {
                opts.setEventHandler(s_eventPrinter);
            }
            //--------------------------------------
            //  Import 
            //--------------------------------------
            om.importArchive(importBiarLoc, opts);
            //--------------------------------------
            //  Copy Files into the FRS if option specified
            //--------------------------------------
            if (twoStepImport) 
                om.importFiles();
                        
            XSDUtilityLogic.getInstance().preCommit(om, infoStore);
            
            //--------------------------------------
            //  Commit 
            //--------------------------------------
            ICommitResult result = null;
            // With duplicate-name resolution on, objects are committed leniently in batches and
            // then handed to the helper to rename and commit the duplicates, instead of a single
            // commit through the object manager.
            if (renameDuplicateName) {
                IManagedObjectIterator  omIt = om.readAll();
                IInfoObjects commitObjs = infoStore.newInfoObjectCollection() ; 
                result = new CommitResult() ;
                    
                // A do-while so the iterator is checked after each batch. For 2500 objects this
                // commits batches of 1000, 1000 and 500; with no objects the first pass finds an
                // empty batch and commits nothing.
                do {
                    // commit in batch of size 1000.  
                    while (omIt.hasNext() && commitObjs.size() < 1000) {
                        commitObjs.add(omIt.next()) ; 
                    }
                    
                    if (commitObjs.size() > 0) {
                        ICommitResult currResult = infoStore.commit(commitObjs,false,CommitMode.LENIENT) ; 
                        // Warnings and errors from every batch are merged into one result so they
                        // can all be reported after the loop.
                        result.getWarnings().addAll(currResult.getWarnings()) ;
                        result.getErrors().addAll(currResult.getErrors()) ; 
                        // A fatal exception stops the import mid-way; batches already committed
                        // stay committed, and the iterator is not closed on this path.
                        if (currResult.getFatalException() != null) {
                            throw currResult.getFatalException(); 
                        }
                        // Clearing lets the same collection be reused for the next batch of up to
                        // 1000.
                        commitObjs.clear();
                    }
                } while (omIt.hasNext());
                omIt.close();
                result = DuplicateNameHelper.renameAndCommitDuplicateObjects(infoStore, result, om);
            } else {
                result = om.commit(CommitType.IMPORT, false, CommitMode.LENIENT);
            }
            
            //--------------------------------------
            //  Write out errors and warnings
            //--------------------------------------
            SDKException sdke = result.getFatalException();
            
            // A fatal commit exception is thrown to `main` before any errors or warnings are
            // printed.
            if(sdke != null) {
                throw sdke;
            }
            
            ICommitErrors commitErrors = result.getErrors();
            for(Iterator errIt = commitErrors.iterator(); errIt.hasNext(); ) {
                ICommitError commitError = (ICommitError) errIt.next();
                // Commit errors go to stderr and warnings to stdout, both localized for the
                // default locale.
                System.err.println(commitError.getLocalizedMessage(Locale.getDefault()));
            }
            ICommitWarnings commitWarnings = result.getWarnings();
            for (Iterator warnIt = commitWarnings.iterator(); warnIt.hasNext();) {
                ICommitWarning commitWarning = (ICommitWarning) warnIt.next();
                System.out.println(commitWarning.getLocalizedMessage(Locale.getDefault()));
            }
            
         
            if (XMLOptions.isOutputIds(options)) {
                // Prints the IDs tracked by the object manager, one per line.
                Iterator ids = om.getIdSet().iterator(); 
                while (ids.hasNext()) {
                    System.out.println(ids.next());
                }
            }
	    }

	    private void exportXML() throws XSDUtilityException, BIARException, XSDException, SDKException {
	        if (isUseClassicXMLEngine)
	            exportXMLClassicXMLEngine();
	        else 
	            exportXMLBIAROut();        
	    }
	    
	    /**
	     * Writes the results of every query into one archive at `exportBiarLoc`; an empty or
	     * missing location is rejected before any query runs.
	     */
	    private void exportXMLBIAROut() throws XSDUtilityException, BIARException, SDKException {
	        if (exportBiarLoc == null || exportBiarLoc.length()==0) {
	            throw new XSDUtilityException.NoExportFileLoc();
	        }	        
	        // With no query list the method returns without creating an output.
	        if (queryList != null) {
	            HashSet allIDs = new HashSet();
	            
	            // Converts the legacy bitmask into export options, and attaches the event printer
	            // when printEvents is set.
	            ExportOptions exOptions = new ExportOptions().setLegacyOptions(options);
	            if(printEvents) {
	                exOptions.setEventHandler(s_eventPrinter);
	            }
	            
	            //Output is closable
	            BIAROutput bOut = new BIAROutput(enSession, exportBiarLoc, exOptions);
	            try {
	                // Export all queries to a single BIAROutput.
	                for (Iterator it = queryList.iterator(); it.hasNext();) {
	                    String currQuery = (String) it.next();
	                    QueryTemplate queryTemplate = QueryTemplate
	                            .createQueryTemplate(currQuery);
	                    // Each query is expanded through `QueryTemplate` and its results are
	                    // streamed into the shared output.
	                    Iterator queryIt = queryTemplate.query(enSession);
	                    try {
	                        // IDs are collected in a HashSet, so an object returned by more than
	                        // one query is printed only once.
	                        allIDs.addAll(bOut.exportAll(queryIt));
	                    } catch (IterationFailedException e) {
	                        // if we wrapped an sdk exception, re-throw that
	                        if(e.getCause() instanceof SDKException) {
	                            // Unwraps an SDK exception carried by the iteration failure so
	                            // that `main` can match it to an exit code.
	                            throw (SDKException)e.getCause();
	                        } else {
	                            throw e;
	                        }
	                    }
	                }
	                // `finish` runs only when all queries succeed, while `close` in the finally
	                // block runs in every case.
	                bOut.finish();
	            } finally {
	                bOut.close();            
	            }
	            // The output-IDs flag is read back from the options built from `options`.
	            if(exOptions.isOutputIDs()) {
	                printIDs(allIDs);
	            }
	        }
	    }

	    /**
	     * Exports each query's results with the classic engine, writing one export per query. It
	     * does nothing when the InfoStore or the query list is null.
	     */
	    private void exportXMLClassicXMLEngine() throws SDKException, XSDException, XSDUtilityException {

	        if (infoStore != null && queryList != null) {
	            // first get the queries and all objects from queries
	            ExportOptions exOptions = new ExportOptions().setLegacyOptions(options);
	            HashSet allIDs = new HashSet();
	            for (Iterator it = queryList.iterator(); it.hasNext();) {
	                HashSet ids = null;
	                String currQuery = (String)it.next();
	                QueryTemplate queryTemplate = QueryTemplate .createQueryTemplate(currQuery);
	                Iterator queryIt = null;
	                queryIt = queryTemplate.query(enSession);
	                // A non-empty archive location takes precedence; otherwise the XML and file
	                // locations are passed with the raw bitmask instead of the options object.
	                if (exportBiarLoc != null && exportBiarLoc.length() > 0)
	                    ids = classicXMLEngine.exportToXML(queryIt, exOptions, exportBiarLoc);
	                else
	                    ids = classicXMLEngine.exportToXML(queryIt,
	                            exportXmlLoc, exportFileLoc, options);

	                // Merges the IDs returned for each query so duplicates across queries collapse
	                // before printing.
	                allIDs.addAll(ids);
	            }
	            if(exOptions.isOutputIDs()) {
	                printIDs(allIDs);
	            }
	        }
	    }

	    /**
	     * Generates an XSD from the first object returned by the first query, writing it to
	     * `exportXsdLoc` and creating the parent directories as needed.
	     */
	    private void exportXSD() throws XSDUtilityException, XSDException, SDKException {
	        try {
	            System.out.println("Starting XSD export...");
	            IInfoObject infoObject = null;
	            if (infoStore != null) {
	                IInfoObjects objects = null;
	                if (queryList != null) {
	                    // Only the first query is used, even when several are configured.
	                    String query = (String) queryList.get(0);
	                    objects = infoStore.query(query);
	                }
	                // An empty result leaves `infoObject` null, and that null is passed on to
	                // `generateXSD`.
	                if (objects.size() > 0)
	                    infoObject = (IInfoObject) objects.get(0);
	            }

	            File xsdFile = new File(exportXsdLoc);
	            // A bare name such as "out.xsd" has no parent and is rejected; the default
	            // "./BusinessObjects.xsd" has parent ".".
	            String parentPath = xsdFile.getParent();
	            if (parentPath == null)
	                throw new IOException("Invalid exportXSDLocation");
	            File parentDir = new File(parentPath);
	            // Creates any missing parent directories; the return value is not checked, so a
	            // failure surfaces when the stream is opened.
	            parentDir.mkdirs();

	            FileOutputStream fout = new FileOutputStream(xsdFile);
	            // Builds the classic engine on demand, because `initializeSDK` creates it only
	            // when the legacy engine was selected.
	            if (classicXMLEngine == null) {
	                BiarEngineFactory factory = BiarEngineFactory.newInstance();
	                classicXMLEngine = factory.makeBiarEngine(enSession);
	            }

	            classicXMLEngine.generateXSD(infoObject, fout, options);

	            fout.flush();
	            fout.close();
	            System.out.println("Finished");
	        } catch (IOException e) {
	            // IO failures are wrapped into the tool's own exception type for `main`.
	            throw new XSDUtilityException.ExceptionWrapper(e);
	        }
	    }
	    

	    /**
	     * Releases the object manager, then logs off. A dispose failure is only logged, so the
	     * logoff still happens.
	     */
	    public void close() {
	        try {
	            if (null != xmlEngine) {
	                xmlEngine.dispose();
	            }
	        }
	        catch (OMException ome) {
	            LOG.error("Unable to dispose of OM.", ome);
	        }
	        
	        if (null != enSession) {
	            enSession.logoff();
	        }
	    }

	    // check whether the compatible BIAR file is being used or not
	    public void checkVersion() throws XSDUtilityException, IOException, BIARException {
	        // Only the import action is checked; exports and XSD generation pass through.
	        if (action.equals(IMPORT_XML)) {
	            if (importXmlLoc == null && importBiarLoc == null) {
	                throw new XSDUtilityException.NoImportFileLoc();
	            }
	            // now check whether XSD import is being called on a
	            // compatible BIAR file
	            if (importBiarLoc != null) {
	                // Opens the archive to read its version. For example, a version 1100 archive
	                // is below 1200 and fails with InvalidBiarFileVersion(1200).
	                int ver = new Archive(importBiarLoc).getVersion();
	                if (ver < CURRVERSION) {
	                    throw new XSDUtilityException.InvalidBiarFileVersion(CURRVERSION);
	                }
	            }
	        }
	    }

	    /**
	     * Creates the object manager once per instance on the current session and caches it in
	     * `xmlEngine`, so later calls return the same instance.
	     */
	    private IObjectManager getOM() throws OMException {
	        if (xmlEngine == null) {
	            xmlEngine = BIARFactory.getFactory().createOM(enSession);
	        }
	        return xmlEngine;
	    }	
	    /**
	     * Minimum archive version accepted by `checkVersion`.
	     */
	    final private int CURRVERSION = 1200;
	    
	    public static void main(String[] args)
	    {
	        // Validate command line
	        if (args.length < 1)
	        {
	            // `exit` calls System.exit, so execution stops here when no argument is given.
	            printMessage("Usage");
	            exit(EXIT_USAGE);
	        }
	        // Load properties
	        String path = args[0];
	        // Only existence is checked here; an unreadable file fails later inside the
	        // constructor.
	        boolean exists = (new File(path).exists());
	        if (!exists)
	        {
	            printMessage("BadPropertiesFile", new Object[]{path});
	            exit(EXIT_BADARGUMENT);
	        }

	        // Declared outside the try so the catch block can read its options when deciding
	        // whether to print a stack trace.
	        XSDUtility xsdUtil = null;
	        try {
	            xsdUtil = new XSDUtility(path);
	            try {
	                // The archive version is checked before logon, so an old archive fails without
	                // opening a session.
	                xsdUtil.checkVersion();
	                xsdUtil.initializeSDK();
	                xsdUtil.performAction();
	            }
	            finally {
	                // Runs only once construction succeeded, so it logs off after both success and
	                // failure of the action.
	                xsdUtil.close();
	            }
	        }
	        catch(Exception e) {
	            Exception e1 = e;
	            if (e1 instanceof XSDException) {
	                // Converts XSD exceptions into BIAR exceptions so the message and the code
	                // mapping below handle a single family.
	                e1 = BIARException.adapt((XSDException)e1);
	            }
	            System.out.println(e1.getMessage());
	            if( xsdUtil != null && XMLOptions.isDebug(xsdUtil.options)) {				
	                e1.printStackTrace();
	            } else { 
	                LOG.error(e1);
	            }
                
	            // try and get an error code
	            if (e1 instanceof BIARException.SDKException && e1.getCause() instanceof SDKException ) {
	                e1 = (SDKException) e1.getCause();
	            } else if (e1 instanceof OMException.CESDKException ) {
	                e1 = (SDKException) e1.getCause();
	            }
	            // Missing import/export locations and BIAR IO failures map to the bad-file code.
	            if(e1 instanceof XSDUtilityException.NoImportFileLoc ||
	                    e1 instanceof XSDUtilityException.NoExportFileLoc ||
	                    e1 instanceof BIARException.IOException) {
	                    exit(EXIT_BADBIARFILE);
	            } else if (e1 instanceof XSDUtilityException.NoCMSName ||
	                    e1 instanceof XSDUtilityException.NoUserName ||
	                    e1 instanceof XSDUtilityException.NoPassword ||
	                    e1 instanceof XSDUtilityException.NoAuthenticationMethod ||
	                    e1 instanceof SDKServerException ||
	                    e1 instanceof SDKException.PluginNotFoundAtCMS ||
	                    ( e1 instanceof SDKException && e1.getCause() instanceof OCAFrameworkException.NotFoundInDirectory )) {
	                    // Credential, server, plugin and directory-lookup failures map to the
	                    // bad-CMS code; since `exit` does not return, the generic code below is
	                    // reached only when no earlier branch matched.
	                    exit(EXIT_BADCMS);
	            }
	            exit(EXIT_GENERIC);
	        }

	        // Reached only when no exception occurred, since every catch path ends in `exit`.
	        exit(EXIT_SUCCESS);
	    }
	    
	    private static void exit(int exitCode) {
	        // negative exit codes are made positive when not running on Windows
	            if(!isWindows && exitCode < 0) {
	                System.exit(exitCode*-1);
	            } else {
	            System.exit(exitCode);
	            }
	    }
	    
	    private static void printMessage(String msgID) {
	        // Looks up a localized message by ID in `XSDUtilityResources` and prints it; this
	        // overload supplies no parameters.
	        System.out.println(XSDUtilityResources.getString(msgID, null));
	    }
	    
	    private static void printMessage(String msgID, Object[] msgParams) {
	        // Same lookup, with `msgParams` substituted into the message, as for the bad
	        // properties-file path.
	        System.out.println(XSDUtilityResources.getString(msgID, null, msgParams));
	    }
		    
	    /**
	     * Prints each ID on its own line in the set's iteration order, which a HashSet does not
	     * define.
	     */
	    private static void printIDs(Set IDs) {
	        Iterator iter = IDs.iterator();
	        while(iter.hasNext()) {
	            // Each element is cast to Integer, so a set holding any other type would throw
	            // ClassCastException here.
	            Integer i = (Integer)iter.next();
	            System.out.println(i);
	        }
	    }
	}
