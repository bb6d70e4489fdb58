/*
 * Implements the DbDLLOperations driver calls on top of a remote provider. DbLogonServer parses a
 * property string, builds a j and stores it in connections under the handle the caller supplied.
 * The metadata calls (capabilities, qualifiers, tables, fields, parameters, foreign keys) look
 * that j up by handle and turn provider objects into Db* structures. DbExecuteQuery runs a query
 * or stored procedure and stores the result as an i in rowsets under the caller's query handle.
 * DbFetchRowsetFields and DbReadNRecords then read from it, with getEnoughRecords pulling further
 * pages through the cursor, until DbCloseRowset closes the cursor and drops the entry. The
 * implemented calls report through errInfo_h and return its errCode, and many of the other
 * interface methods return DbErr_NoError without doing any work.
 */
package com.torvevia.data.wic;

import OCA.OCAdbdll.DbBindingHandleHolder;
import OCA.OCAdbdll.DbDLLOperations;
import OCA.OCAdbdll.DbError;
import OCA.OCAdbdll.DbErrorInfo;
import OCA.OCAdbdll.DbErrorInfoHolder;
import OCA.OCAdbdll.DbFetchTableInfoOptions;
import OCA.OCAdbdll.DbFetchTableOptions;
import OCA.OCAdbdll.DbFieldBindingInfo;
import OCA.OCAdbdll.DbFieldInfo;
import OCA.OCAdbdll.DbFieldInfoHolder;
import OCA.OCAdbdll.DbFieldKind;
import OCA.OCAdbdll.DbFieldRangeNode;
import OCA.OCAdbdll.DbForeignKeyInfo;
import OCA.OCAdbdll.DbInfoType;
import OCA.OCAdbdll.DbInitializationInfo;
import OCA.OCAdbdll.DbLogonInfo;
import OCA.OCAdbdll.DbLogonInfoHolder;
import OCA.OCAdbdll.DbMatchLogonInfoOptions;
import OCA.OCAdbdll.DbParameterDirection;
import OCA.OCAdbdll.DbParameterInfo;
import OCA.OCAdbdll.DbQueryDefinition1;
import OCA.OCAdbdll.DbQueryDefinition2;
import OCA.OCAdbdll.DbQueryOptions;
import OCA.OCAdbdll.DbQueryType;
import OCA.OCAdbdll.DbReadLocation;
import OCA.OCAdbdll.DbReadRecordOptions;
import OCA.OCAdbdll.DbRelationshipValue;
import OCA.OCAdbdll.DbServerFunctionSupportInfoHolder;
import OCA.OCAdbdll.DbSortFieldInfo;
import OCA.OCAdbdll.DbSummaryOperation;
import OCA.OCAdbdll.DbTableInfo;
import OCA.OCAdbdll.DbTableInfoHolder;
import OCA.OCAdbdll.DbTableLinkInfo;
import OCA.OCAdbdll.DbTableType;
import OCA.OCAdbdll.DbValue;
import OCA.OCAdbdll.DbValueType;
import OCA.OCAdbdll.DbValueTypeHolder;
import OCA.OCAdbdll.SeqDbFieldInfosHolder;
import OCA.OCAdbdll.SeqDbForeignKeyInfosHolder;
import OCA.OCAdbdll.SeqDbIndexInfosHolder;
import OCA.OCAdbdll.SeqDbParameterInfosHolder;
import OCA.OCAdbdll.SeqDbTableInfosHolder;
import OCA.OCAdbdll.SeqDbValuesHolder;
import OCA.OCAdbdll.SeqOctetHolder;
import OCA.OCAdbdll.SeqRowDataHolder;
import OCA.OCAdbdll.SeqWstringHolder;
import OCA.OCAdbdll.datum_value;

import com.torvevia.data.uwsc.provider.v1.ApiFault;
import com.torvevia.data.uwsc.provider.v1.Column;
import com.torvevia.data.uwsc.provider.v1.Command;
import com.torvevia.data.uwsc.provider.v1.DataObject;
import com.torvevia.data.uwsc.provider.v1.DataObjectExt;
import com.torvevia.data.uwsc.provider.v1.DataObjectType;
import com.torvevia.data.uwsc.provider.v1.ForeignKey;
import com.torvevia.data.uwsc.provider.v1.Parameter;
import com.torvevia.data.uwsc.provider.v1.QueryHeader;
import com.torvevia.data.uwsc.provider.v1.QueryResult;
import com.torvevia.data.uwsc.provider.v1.Record;
import com.torvevia.data.uwsc.provider.v1.ServiceInfo;
import com.torvevia.data.uwsc.provider.v1.Table;
import com.torvevia.data.uwsc.provider.v1.Value;
import com.torvevia.data.uwsc.provider.v1.query.SelectQuery;
import com.dranetor.thirdparty.org.omg.CORBA.BooleanHolder;
import com.dranetor.thirdparty.org.omg.CORBA.IntHolder;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CRDB_WicImpl implements DbDLLOperations {
	/**
	 * Key names looked up in the Hashtable that f.a builds from logonProperties; Hashtable matches
	 * keys with equals, so the case must be exact.
	 */
	private static final String USER_ID_KEY = "UserID";

	private static final String PASSWORD_KEY = "Password";

	private static final String SESSION_ID_KEY = "sessionID";

	private static final String SERVER_URL_KEY = "serverURL";

	private static final String SERVER_KEY = "Server";

	private static final String SOCKET_TIMEOUT_KEY = "SocketTimeout";

	// STRINGS
	private static final String NEWLINE = "\n";

	/**
	 * Starts as b.do_ and is replaced by the WicServerRes bundle in the constructor; only
	 * DbGetForeignKeyInfo and DbReadNRecords read messages through it, while other messages come
	 * from b.do_ directly.
	 */
	private ResourceBundle resources = b.do_;

	// open connections by server handle
	private Hashtable connections;

	// open rowsets by query handle
	private Hashtable rowsets;

	private static final Logger LOG = Logger.getLogger("com.torvevia.data.wic");

	/**
	 * Constructor for CRDB_WicImpl.
	 */
	public CRDB_WicImpl() {
		LOG.log(Level.DEBUG, "enter CRDB_WicImpl()");
		// If the bundle cannot be loaded, the failure is logged and the process exits with status
		// 0, so no instance runs without its resources; both pools start with capacity 10 and grow
		// as handles are added.
		try {
			resources = ResourceBundle
					.getBundle("com.torvevia.data.wic.WicServerRes");
		} catch (Throwable t) {
			LOG.log(Level.FATAL, t.getMessage(), t);
			System.exit(0);
		}
		// Create a pool for the connections and the rowsets
		connections = new Hashtable(10);
		rowsets = new Hashtable(10);
		LOG.log(Level.DEBUG, "leave CRDB_WicImpl()");
	}

	/**
	 * Logs the throwable and maps it to a code: OutOfMemoryError gives DbErr_MemoryFull, anything
	 * else DbErr_Unexpected.
	 */
	public DbError DbHandleThrowableExecption(Throwable ex) {
		LOG.log(Level.FATAL, ex.toString(), ex);
		if (ex instanceof OutOfMemoryError) {
			return DbError.DbErr_MemoryFull;
		} else {
			return DbError.DbErr_Unexpected;
		}
	}

	/**
	 * Builds error info with no sub-errors and a trailing 0; callers return its errCode, so the
	 * code passed here becomes the method's return value.
	 */
	private DbErrorInfo createErrorInfo(DbError code, String errorMsg) {
		DbErrorInfo[] subErrors = new DbErrorInfo[0];
		return new DbErrorInfo(subErrors, code, errorMsg, 0);
	}

	/**
	 * Returns DbErr_NoError and leaves errInfo_h untouched, so a caller reading errInfo_h.value
	 * sees whatever it passed in.
	 */
	public DbError DbInitialize(DbInitializationInfo initInfo,
			String initFilePath, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	/**
	 * Returns DbErr_NoError without filling bytesRead or errInfo_h.
	 */
	public DbError ReadLOB(int rowsetHandle, int rowIndex, int fieldIndex,
			short bytesToRead, SeqOctetHolder bytesRead,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbTerminate(String directory, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbTerminate()");
		// Takes its result from a.a() alone; open connections and rowsets stay in their maps.
		errInfo_h.value = a.a();
		LOG.log(Level.DEBUG, "Leave DbTerminate()");
		return errInfo_h.value.errCode;
	}

	public DbError DbGetInfo(int handle, DbInfoType infoType,
			IntHolder result_h, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbGetInfo()");
		j conn = getConnection(handle);
		// A zero or unknown handle yields DbErr_GetInfo_RequireServerInfo with an empty message
		// before the provider's ServiceInfo is consulted.
		if (conn == null) {
			LOG.log(Level.DEBUG, "Leave DbGetInfo(), null connection");
			errInfo_h.value = createErrorInfo(
					DbError.DbErr_GetInfo_RequireServerInfo, "");
			return errInfo_h.value.errCode;
		}
		ServiceInfo provider = conn.for_();

		// Each supported infoType value maps to one ServiceInfo flag, reported as 1 or 0; values
		// 2, 3 and 4 all report isWhere, and unlisted values fall to default with
		// DbErr_GetInfo_TypeUnknown.
		switch (infoType.value()) {
		case 1:
			result_h.value = provider.isGroupBy() ? 1 : 0;
			break;
		case 2:
		case 3:
		case 4:
			result_h.value = provider.isWhere() ? 1 : 0;
			break;
		case 5:
			result_h.value = provider.isAggregateFunctions() ? 1 : 0;
			break;
		case 6:
			result_h.value = provider.isExpressions() ? 1 : 0;
			break;
		case 7:
			result_h.value = provider.isSelectDistinct() ? 1 : 0;
			break;
		case 0:
			result_h.value = provider.isOrderBy() ? 1 : 0;
			break;
		case 15:
			// bit mask of the supported join types
			int foundJoinTypes = 0;
			// Each supported join kind sets its own bit: inner 1, left outer 2, right outer 4,
			// full outer 8, union 0x10, cross 0x20; a provider offering only inner and left outer
			// joins gives 3.
			if (provider.isInnerJoin())
				foundJoinTypes |= 1;
			if (provider.isLeftOuterJoin())
				foundJoinTypes |= 2;
			if (provider.isRightOuterJoin())
				foundJoinTypes |= 4;
			if (provider.isFullOuterJoin())
				foundJoinTypes |= 8;
			if (provider.isCrossJoin())
				foundJoinTypes |= 0x20;
			if (provider.isUnion())
				foundJoinTypes |= 0x10;
			result_h.value = foundJoinTypes;
			break;
		case 17:
			// Cases 17, 18 and 19 return the char code of the first character of quote entries 0,
			// 1 and 2; if the array is null or too short for that entry, the call fails with
			// DbErr_GetInfo_TypeUnknown.
			if (provider.getQuotes() != null && provider.getQuotes().length >= 1) {
				result_h.value = provider.getQuotes()[0].charAt(0);
			} else {
				LOG.log(Level.DEBUG, "Leave DbGetInfo()");
				errInfo_h.value = createErrorInfo(
						DbError.DbErr_GetInfo_TypeUnknown, "");
				return DbError.DbErr_GetInfo_TypeUnknown;
			}
			break;
		case 18:
			if (provider.getQuotes() != null && provider.getQuotes().length >= 2) {
				result_h.value = provider.getQuotes()[1].charAt(0);
			} else {
				LOG.log(Level.DEBUG, "Leave DbGetInfo()");
				errInfo_h.value = createErrorInfo(
						DbError.DbErr_GetInfo_TypeUnknown, "");
				return errInfo_h.value.errCode;
			}
			break;
		case 19:
			if (provider.getQuotes() != null && provider.getQuotes().length >= 3) {
				result_h.value = provider.getQuotes()[2].charAt(0);
			} else {
				LOG.log(Level.DEBUG, "Leave DbGetInfo()");
				errInfo_h.value = createErrorInfo(
						DbError.DbErr_GetInfo_TypeUnknown, "");
				return errInfo_h.value.errCode;
			}
			break;
		case 27:
			// The flag is inverted here: 1 when isJoinArbitraryColumns is false, 0 when it is
			// true.
			result_h.value = provider.isJoinArbitraryColumns() ? 0 : 1;
			break;
		default:
			LOG.log(Level.DEBUG, "Leave DbGetInfo()");
			errInfo_h.value = createErrorInfo(
					DbError.DbErr_GetInfo_TypeUnknown, "");
			return errInfo_h.value.errCode;
		}
		// Only a case that stored a value reaches this point; errInfo_h then comes from a.a().
		errInfo_h.value = a.a();
		LOG.log(Level.DEBUG, "Leave DbGetInfo()");
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchDatabaseType(String result, StringHolder retStr,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbLogonServer(DbLogonInfo logon_sh, DbLogonInfoHolder out,
			String repositoryDir, String localesDir,
			IntHolder serverHandle_h, DbErrorInfoHolder errInfo_h) {

		LOG
				.log(Level.DEBUG, "JDK Version:"
						+ System.getProperty("java.version"));
		LOG.log(Level.DEBUG, "Enter DbLogonServer()");
		// A missing or empty logonProperties string fails with DbErr_InvalidArgument, while every
		// later rejection uses DbErr_LogonFailed; on all paths out.value echoes the incoming
		// logon_sh.
		String logonString = logon_sh.logonProperties;
		if (logonString == null || logonString.equals("")) {
			out.value = logon_sh;
			errInfo_h.value = createErrorInfo(DbError.DbErr_InvalidArgument,
					b.do_.getString(a.else_));
			LOG.log(Level.FATAL, "Leave DbLogonServer(), empty login string");
			return errInfo_h.value.errCode;
		} else {
			try {
				j connectionStub = null;
				String userID = null;
				String userPassword = null;
				String sessionID = null;
				String serverUrl = null;
				String server = null;

				// f.a turns the logon string into key/value pairs, and a null result counts as an
				// invalid logon string.
				Hashtable parameters = f.a(logonString);
				if (parameters == null) {
					out.value = logon_sh;
					LOG.fatal("Leave CRDB_WicImpl.DbLogonServer(), invalid logon string");
					errInfo_h.value = createErrorInfo(
							DbError.DbErr_LogonFailed,
							b.do_.getString(a.else_));
					LOG.fatal("Error Message: " + errInfo_h.value.errmsg);
					return errInfo_h.value.errCode;
				}

				// Each entry is optional at this stage; which ones are present decides the
				// constructor chosen below.
				if (parameters.containsKey(USER_ID_KEY)) {
					userID = parameters.get(USER_ID_KEY).toString();
				}

				if (parameters.containsKey(PASSWORD_KEY)) {
					userPassword = parameters.get(PASSWORD_KEY).toString();
				}

				if (parameters.containsKey(SESSION_ID_KEY)) {
					sessionID = parameters.get(SESSION_ID_KEY).toString();
				}

				if (parameters.containsKey(SERVER_KEY)) {
					server = parameters.get(SERVER_KEY).toString();
				}

				if (parameters.containsKey(SERVER_URL_KEY)) {
					serverUrl = parameters.get(SERVER_URL_KEY).toString();
				}

				// The SocketTimeout entry is required and must parse as an int; without one the
				// logon fails as for an invalid logon string.
				int timeOut;
				try {
					timeOut = Integer.parseInt(String.valueOf(parameters.get(SOCKET_TIMEOUT_KEY)));
				} catch (NumberFormatException nfe) {
					out.value = logon_sh;
					LOG.fatal("Leave CRDB_WicImpl.DbLogonServer(), invalid logon string");
					errInfo_h.value = createErrorInfo(
							DbError.DbErr_LogonFailed,
							b.do_.getString(a.else_));
					LOG.fatal("Error Message: " + errInfo_h.value.errmsg);
					return errInfo_h.value.errCode;
				}
				// c.a derives the locale from localesDir before the credential check, so the same
				// locale goes to whichever constructor runs.
				String locale = c.a(localesDir);

				// A non-empty UserID and Password pair takes priority and builds j from server,
				// user, password, timeout and locale, even if a session is also given. Otherwise a
				// non-empty sessionID with serverURL selects the session form. Server may be null
				// on either path. With neither pair complete, connectionStub stays null and logon
				// fails.
				if (userID != null && !userID.equalsIgnoreCase("")
						&& userPassword != null
						&& !userPassword.equalsIgnoreCase("")) {
					connectionStub = new j(server, userID, userPassword, timeOut, locale);
				} else if (sessionID != null && !sessionID.equalsIgnoreCase("")
						&& serverUrl != null
						&& !serverUrl.equalsIgnoreCase("")) {
					connectionStub = new j(sessionID, server, timeOut, serverUrl, locale);

				}

				if (connectionStub == null) {
					out.value = logon_sh;
					LOG.fatal("Leave CRDB_WicImpl.DbLogonServer(), invalid logon string");
					errInfo_h.value = createErrorInfo(
							DbError.DbErr_LogonFailed,
							b.do_.getString(a.else_));
					LOG.fatal("Error Message: " + errInfo_h.value.errmsg);
					return errInfo_h.value.errCode;
				}

				// The handle is the value the caller placed in serverHandle_h and is not assigned
				// here; a repeated handle replaces the earlier entry in the map without calling
				// do_() on the old one.
				connections.put(new Integer(serverHandle_h.value),
						connectionStub);
				LOG.log(Level.INFO, "server handle: " + serverHandle_h.value);
				out.value = logon_sh;
				LOG.log(Level.DEBUG, "Leave DbLogonServer()");
				errInfo_h.value = a.a();
				return errInfo_h.value.errCode;

			} catch (e ex) {
				// An e thrown while parsing or building the connection supplies its own error info
				// through if_(), and nothing is put into connections.
				LOG.log(Level.FATAL, "Exception Happened when login:"
						+ ex.toString(), ex);
				errInfo_h.value = ex.if_();
				out.value = logon_sh;
				LOG.log(Level.FATAL, "Error Code: " + errInfo_h.value.errCode.value());
				LOG.fatal("Leave  CRDB_WicImpl.DbLogonServer()");
				return errInfo_h.value.errCode;
			}
		}
	}

	public DbError DbLogoffServer(int serverHandle, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbLogoffServer()");
		// do_() runs only when a connection exists, but the handle is removed either way, and the
		// result comes from a.a() even for an unknown handle.
		j conn = getConnection(serverHandle);
		if (conn != null)
			conn.do_();
		connections.remove(new Integer(serverHandle));
		LOG.log(Level.DEBUG, "Leave DbLogoffServer()");
		errInfo_h.value = a.a();
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchServerName(int originalDriverHandle,
			StringHolder serverName, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbMatchLogonInfo(DbLogonInfo inLogon,
			DbLogonInfo oldLogon, String repositoryDir, String localesDir,
			String recentLogonAreaDir, DbMatchLogonInfoOptions[] option,
			BooleanHolder ok_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbFetchLogonUIInfo(int serverHandle, DbLogonInfo dbIn,
			String repositoryDir, String localesDir,
			DbLogonInfoHolder dbOut_h, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbUpdateLogonInfo(int serverHandle, DbLogonInfo oldLogon,
			DbLogonInfoHolder newLogon_h, String chooserName,
			String localesDir, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbFetchTableQualifiers(int serverHandle,
			DbFetchTableOptions options, String parentQualifier,
			SeqWstringHolder result_h, IntHolder qualifierCount,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Entering CRDB_WicImpl.DbFetchTableQualifiers()");
		j conn = getConnection(serverHandle);
		// Without a connection, count 0 and a one-element array holding an empty string are
		// returned with a.do_() error info; the same shape is used below when nothing matches, so
		// callers must go by qualifierCount.
		if (conn == null) {
			qualifierCount.value = 0;
			result_h.value = new String[1];
			result_h.value[0] = ""; // return an empty string
			errInfo_h.value = a.do_();
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableQualifiers(), no connection");
			return errInfo_h.value.errCode;
		}
		Vector retVector = new Vector();
		String[] qualifierNames = conn.int_();
		// A null name array leaves retVector empty and leads to the empty result below.
		if (qualifierNames != null) {
			String delimiter = conn.for_().getQualifierDelimiter();
			for (int i = 0; i < qualifierNames.length; i++) {
				qualifierNames[i] = f.a(qualifierNames[i], NEWLINE,
						delimiter);
				// replace the "\n" with the qualifier delimiter
			}

			int nTotalRetTables = qualifierNames.length;
			// With no parent, only the top level of each name is returned; with delimiter "." the
			// name "A.B" gives "A" and "C" gives "C".
			if (parentQualifier.equals("")) {
				for (int i = 0; i < nTotalRetTables; i++) {
					// Only the text before the first delimiter is kept. A delimiter at index 0 does
					// not cut, so such a name is added whole. Entries are not deduplicated, so
					// names sharing a top level each add it.
					int leftSpaceIndex = qualifierNames[i].indexOf(delimiter);
					if (leftSpaceIndex > 0) {
						retVector.add(qualifierNames[i].substring(0,
								leftSpaceIndex));
					} else {
						retVector.add(qualifierNames[i]);
					}
				}
			} else {
				// only the qualifiers nested below the parent qualifier
				for (int i = 0; i < nTotalRetTables; i++) {
					// A name qualifies only if it continues past the parent and a delimiter. With
					// parent "A" and delimiter ".", "A.B.C" passes, the text after "A" plus one
					// character is "B.C", and "B" is returned; "AB.C" and "A" itself are skipped.
					if (qualifierNames[i].startsWith(parentQualifier + delimiter)
							&& !parentQualifier.equals(qualifierNames[i])) {
						String subQualifier = qualifierNames[i].substring(
								parentQualifier.length() + 1,
								qualifierNames[i].length());
						int leftSpaceIndex = subQualifier.indexOf(delimiter);
						if (leftSpaceIndex > 0) {
							retVector.add(subQualifier
									.substring(0, leftSpaceIndex));
						} else {
							retVector.add(subQualifier);
						}
					}
				}
			}
		}
		// An empty result is reported as count 0 with a one-element array holding an empty string,
		// not a zero-length array.
		qualifierCount.value = retVector.size();
		if (qualifierCount.value > 0) {
			result_h.value = new String[qualifierCount.value];
			retVector.toArray(result_h.value);
		} else {
			result_h.value = new String[1];
			result_h.value[0] = "";
			qualifierCount.value = 0;
		}
		errInfo_h.value = a.a();
		LOG.log(Level.DEBUG, "Leave CRDB_WicImpl.DbFetchTableQualifiers()");
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchTableList(int serverHandle,
			DbFetchTableOptions options, String parentQualifier,
			boolean returnViews, SeqDbTableInfosHolder result_h,
			IntHolder tableCount, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbFetchTableList()");
		j conn = getConnection(serverHandle);
		if (conn == null) {
			// Without a connection, a placeholder from h.do_() fills a one-element array with
			// tableCount 0 and a.do_() error info; the empty-list and remote-failure paths below
			// return the same shape.
			DbTableInfo tableInfo = h.do_();
			DbTableInfo[] retValue = new DbTableInfo[1];
			retValue[0] = tableInfo;
			result_h.value = retValue;
			tableCount.value = 0;
			errInfo_h.value = a.do_();
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableList()");
			return errInfo_h.value.errCode;
		}
		com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();

		String qDelimiter = conn.for_().getQualifierDelimiter();
		String qualifierPath = f.a(parentQualifier, qDelimiter,
				NEWLINE);
		// replace the qualifier delimiter with "\n".

		if (qualifierPath != null && qualifierPath.length() == 0)
			qualifierPath = null;
		// conn.a receives null before the provider call and the fetched array after it, so if the
		// call throws, the last value handed to conn.a is null; DbFetchTableInfoEx scans
		// conn.byte_() before asking the provider.
		conn.a(null);
		try {
			// An empty parent qualifier reaches the provider as a one-element array holding null.
			DataObject[] objects = provider
					.a(new String[] { qualifierPath });
			conn.a(objects);
			if (objects == null || objects.length <= 0) {
				// return a dummy row
				DbTableInfo tableInfo = h.do_();
				DbTableInfo[] retValue = new DbTableInfo[1];
				retValue[0] = tableInfo;
				result_h.value = retValue;
				tableCount.value = 0;
			} else {
				int retTableCount = objects.length;
				DbTableInfo[] tables = new DbTableInfo[retTableCount];
				for (int i = 0; i < retTableCount; i++) {
					// f.a splits the object's qualifier on the delimiter; a null result becomes an
					// empty array, so nQualifierCount is then 0.
					String[] qfyNames = f.a(objects[i].getQualifier(),
							qDelimiter);
					if (qfyNames == null)
						qfyNames = new String[0];
					// fullyQualifiedName joins qualifier, delimiter and name, so "Sales", "." and
					// "Orders" give "Sales.Orders", and a null qualifier leaves just the name. The
					// alias fills ownerName, null descriptions and aliases become empty strings,
					// and every table is reported as not writable and not temporary.
					tables[i] = new DbTableInfo(0, // reservedCrdbProperties
							objects[i].getName(), // callName
							objects[i].getDescription() != null? objects[i].getDescription(): "", // description
							objects[i].getQualifier() != null? objects[i].getQualifier()+ qDelimiter+ objects[i].getName(): objects[i].getName(), // fullyQualifiedName
							qfyNames.length, // nQualifierCount
							qfyNames, // qualifierNames
							d.a(objects[i].getType()), // tableType
							objects[i].getAlias() != null? objects[i].getAlias(): "", // ownerName
							false, // writable
							false, // tableIsTemporary
							"", // tableToTemp
							false, // comboBased
							"", // comboSQL
							new byte[] { 0 }, // comboColUnnamedString
							0, // prefTableCount    
							false, // isFileOnline
							""); // filePath																				
				}
				result_h.value = tables;
				tableCount.value = retTableCount;
			}
			errInfo_h.value = a.a();
			LOG.log(Level.DEBUG, "Leave DbFetchTableList()");
		} catch (RemoteException e3) {
			// return a dummy row
			DbTableInfo tableInfo = h.do_();
			DbTableInfo[] retValue = new DbTableInfo[1];
			retValue[0] = tableInfo;
			result_h.value = retValue;
			tableCount.value = 0;
			LOG.log(Level.FATAL, "Leave DbFetchTableList(), exception: "
					+ e3.toString(), e3);
			// A RemoteException that is also an ApiFault takes its error info from a.a(fault); any
			// other remote failure uses a.if__3(). The same split recurs in the later provider
			// calls.
			if (e3 instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e3);
			} else {
				errInfo_h.value = a.if__3();
			}
		}
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchTableInfoEx(int serverHandle,
			String fullyQualifiedTableName, DbFetchTableInfoOptions options,
			DbTableInfoHolder myDbTableInfo_h, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbFetchTableInfoEx()");
		j conn = getConnection(serverHandle);
		if (conn == null) {
			myDbTableInfo_h.value = h.do_();
			errInfo_h.value = a.do_();
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableInfoEx()");
			return errInfo_h.value.errCode;
		}
		com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();
		try {
			DataObject dataObject = null;
			// The array from conn.byte_() is searched first, and an entry matches only when
			// qualifier, delimiter and name concatenate to exactly the requested name. A null
			// qualifier concatenates as the text "null", so such entries match no plain name and
			// are fetched from the provider instead.
			if (conn.byte_() != null) {
				DataObject[] objects = conn.byte_();
				for (int j1 = 0; j1 < objects.length; j1++) {
					if (fullyQualifiedTableName.equals(objects[j1].getQualifier()
							+ conn.for_().getQualifierDelimiter() + objects[j1].getName())) {
						dataObject = objects[j1];
						break;
					}
				}
			}
			// Without a match in that array, the provider lookup by full name decides; an empty
			// answer is reported as DbErr_TableNotFound with the a.goto_ message.
			if (conn.byte_() == null || dataObject == null) {
				// not in the cached table list, ask the provider
				DataObjectExt[] objects = provider
						.if__2(new String[] { fullyQualifiedTableName });
				if (objects == null || objects.length == 0) {
					myDbTableInfo_h.value = h.do_();
					errInfo_h.value = createErrorInfo(
							DbError.DbErr_TableNotFound,
							b.do_.getString(a.goto_));
					LOG.error(errInfo_h.value.errmsg);
					LOG.debug("Exiting  CRDB_WicImpl.DbFetchTableInfoEx()");
					return errInfo_h.value.errCode;
				}
				dataObject = objects[0];
			}
			// The requested name, not a rebuilt one, becomes fullyQualifiedName; the other fields
			// are filled as in DbFetchTableList.
			final String qDelimiter = conn.for_().getQualifierDelimiter();
			String[] qfyNames = f.a(dataObject.getQualifier(),
					qDelimiter);
			if (qfyNames == null)
				qfyNames = new String[0];
			myDbTableInfo_h.value = new DbTableInfo(
				0, // reservedCrdbProperties
					dataObject.getName(), // callName
					dataObject.getDescription() != null? dataObject.getDescription(): "", // description
					fullyQualifiedTableName, // fullyQualifiedName
					qfyNames.length, // nQualifierCount
					qfyNames, // qualifierNames
					d.a(dataObject.getType()), // tableType
					dataObject.getAlias() != null? dataObject.getAlias(): "", // ownerName
					false,// writable
					false, // tableIsTemporary
					"", // tableToTemp
					false, // comboBased
					"", // comboSQL
					new byte[] { 0 }, // comboColUnnamedString
					0, // prefTableCount    
					false, // isFileOnline
					""); // filePath																				
			errInfo_h.value = a.a();
			LOG.log(Level.DEBUG, "Leave DbFetchTableInfoEx()");
		} catch (RemoteException e3) {
			myDbTableInfo_h.value = h.do_();
			LOG.log(Level.FATAL, "Leave DbFetchTableList(), exception: "
					+ e3.toString(), e3);
			if (e3 instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e3);
			} else {
				errInfo_h.value = a.if__3();
			}
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableInfoEx(), exception: "
					+ e3.toString());
		}
		return errInfo_h.value.errCode;
	}

	/**
	 * Nothing is released; the method only logs and returns DbErr_NoError.
	 */
	public DbError DbFreeTableInfo(DbTableInfo tableInfo) {
		LOG.log(Level.INFO, "In DbFreeTableInfo");
		LOG.log(Level.INFO, "leave DbFreeTableInfo");
		return DbError.DbErr_NoError;
	}

	public DbError DbFetchTableFields(int serverHandle, DbTableInfo tableInfo,
			int filterFlags, DbParameterInfo[] parameters, DbValue[] values,
			IntHolder fieldCount_h, SeqDbFieldInfosHolder columnInfo_h,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbFetchTableFields()");
		j conn = getConnection(serverHandle);
		// Without a connection, a one-element array holding h.if_() with fieldCount 0 is returned;
		// the same placeholder appears when the provider yields no object or no columns, and on
		// remote failure.
		if (conn == null) {
			DbFieldInfo[] fieldInfos = new DbFieldInfo[1];
			fieldInfos[0] = h.if_();
			columnInfo_h.value = fieldInfos;
			fieldCount_h.value = 0;
			errInfo_h.value = a.do_();
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableFields()");
			return errInfo_h.value.errCode;
		}
		com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();
		try {
			// Columns are fetched from the provider by fullyQualifiedName on every call, not from
			// conn.byte_(), and only the first returned object is used.
			DataObjectExt[] objects = provider
					.if__2(new String[] { tableInfo.fullyQualifiedName });
			if (objects != null && objects.length > 0) {
				Column[] columns = objects[0].getColumns();
				if (columns != null) {
					DbFieldInfo fieldArray[] = new DbFieldInfo[columns.length];
					int fieldCount = columns.length;
					for (int i = 0; i < fieldCount; i++) {
						// d.a picks the DbValueType from the column type and size. Size also fills
						// nFieldLength and precision fills nFieldPrecision, scale is always 0, and
						// every field points back to the passed tableInfo with kind Unknown.
						DbValueType dbvt = d.a(columns[i].getType(),
								columns[i].getSize());
						fieldArray[i] = new DbFieldInfo(
						0, tableInfo, DbFieldKind.DbFieldKind_Unknown, columns[i]
								.getName(), // qualifiedName
								"", // BOEUOM
								DbSummaryOperation.NoOp, columns[i]
										.getDescription() != null? columns[i]
										.getDescription(): "", // description
								dbvt, // fieldType
								columns[i].getSize(), // nFieldLength
								0, // nFieldScale
								columns[i].getPrecision()); // nFieldPrecision
					}
					columnInfo_h.value = fieldArray;
					fieldCount_h.value = fieldArray.length;
				}
			}
			// The fallback runs only when columnInfo_h.value is still null, that is, when nothing
			// was assigned above and the caller passed an empty holder.
			if (columnInfo_h.value == null) {
				DbFieldInfo[] fieldInfos = new DbFieldInfo[1];
				fieldInfos[0] = h.if_();
				columnInfo_h.value = fieldInfos;
				fieldCount_h.value = 0;
			}
			errInfo_h.value = a.a();
			LOG.log(Level.DEBUG, "Leave DbFetchTableFields()");
		} catch (RemoteException e3) {
			DbFieldInfo[] fieldInfos = new DbFieldInfo[1];
			fieldInfos[0] = h.if_();
			columnInfo_h.value = fieldInfos;
			fieldCount_h.value = 0;
			if (e3 instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e3);
			} else {
				errInfo_h.value = a.if__3();
			}
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableFields(), exception: "
					+ e3.toString(), e3);
		}
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchTableParameters(int serverHandle, DbTableInfo table,
			IntHolder paramCount_h, SeqDbParameterInfosHolder paramInfo_h,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbFetchTableParameters()");
		j conn = null;
		// Tables that are not stored procedures succeed at once with a placeholder from h.for_()
		// and count 0, without a connection lookup.
		if (!table.tableType.equals(DbTableType.TableType_StoredProc)) {
			DbParameterInfo[] paramInfo = new DbParameterInfo[1];
			paramInfo[0] = h.for_();
			paramInfo_h.value = paramInfo;
			paramCount_h.value = 0;
			errInfo_h.value = a.a();
			LOG.log(Level.DEBUG, "Leave DbFetchTableParameters()");
			return errInfo_h.value.errCode;
		} else {
			conn = getConnection(serverHandle);
			if (conn == null) {
				b.if_.log(Level.INFO, "Not connected...");
				DbParameterInfo[] paramInfo = new DbParameterInfo[1];
				paramInfo[0] = h.for_();
				paramInfo_h.value = paramInfo;
				paramCount_h.value = 0;
				errInfo_h.value = a.do_();
				LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbFetchTableParameters()");
				return errInfo_h.value.errCode;
			}
			try {
				DataObjectExt[] objects = conn.if__2()
						.if__2(new String[] { table.fullyQualifiedName });
				// Parameters are read only when the first object is a COMMAND with a non-null
				// parameter array and at least one column; any other shape succeeds with the
				// placeholder and count 0.
				if (objects == null
						|| objects.length == 0
						|| !objects[0].getType().equals(DataObjectType.COMMAND)
						|| ((Command) objects[0]).getParameters() == null
						|| objects[0].getColumns() == null
						|| objects[0].getColumns().length == 0) {
					b.if_.log(Level.INFO, "No parameter found in this service.");
					DbParameterInfo paramInfo[] = new DbParameterInfo[1];
					paramInfo[0] = h.for_();
					paramInfo_h.value = paramInfo;
					paramCount_h.value = 0;
					errInfo_h.value = a.a();
					b.if_.debug("Exiting  CRDB_XMLImpl.DbFetchTableParameters()");
					return errInfo_h.value.errCode;
				}
				// The cast to Command rests on the COMMAND check above. Every parameter is an
				// input and is nullable exactly when not required; d.a converts its type and
				// default value from the declared type and size.
				Parameter[] params = ((Command) objects[0]).getParameters();
				DbParameterInfo paramInfo[] = new DbParameterInfo[params.length];
				for (int i = 0; i < params.length; i++) {
					paramInfo[i] = new DbParameterInfo(
							0, //reservedCrdbProperties 
							params[i].getName(), // qualifiedName
							params[i].getDescription() != null? params[i]
									.getDescription(): "", // description
							DbParameterDirection.InputParameter, // parameterDirection
							d.a(params[i].getType(), params[i].getSize()), // parameterType
							params[i].getSize(), // nParameterLength
							0, // nParameterScale
							params[i].getPrecision(), // nParameterPrecision
							!params[i].isRequired(), // isNullable
							false, // defined
							false, // useCurrentDefaultValue
							d.a(params[i].getType(), params[i].getSize(), params[i]
									.getDefaultValue()), // defaultValue
							true, // isTopParameter
							false, // isPartOfDateTimeInterval
							(short) 0, // partBeginning
							false, // gotMinMaxValues
							false, // applyParameter
							false); // isFriendlyDefaultValue
				}
				paramInfo_h.value = paramInfo;
				paramCount_h.value = params.length;
				b.if_.log(Level.INFO, "Found " + params.length
						+ " parameters in this service.");
				errInfo_h.value = a.a();
				LOG.log(Level.DEBUG, "Leave DbFetchTableParameters()");
			} catch (RemoteException ex) {
				b.if_.log(Level.FATAL,
					"RemoteException happened in DbFetchTableParameters():"
							+ ex.toString(), ex);
				DbParameterInfo[] paramInfo = new DbParameterInfo[1];
				paramInfo[0] = h.for_();
				paramInfo_h.value = paramInfo;
				// Failures report a parameter count of -1, unlike the 0 used for the successful
				// empty cases above.
				paramCount_h.value = -1;
				if (ex instanceof ApiFault) {
					errInfo_h.value = a.a((ApiFault) ex);
				} else {
					errInfo_h.value = a.if__3();
				}
			} catch (e ex) {
				b.if_.log(Level.FATAL,
					"WicDriverException happened in DbFetchTableParameters()"
					+ " cannot convert parameters");
				DbParameterInfo[] paramInfo = new DbParameterInfo[1];
				paramInfo[0] = h.for_();
				paramInfo_h.value = paramInfo;
				paramCount_h.value = -1;
				// An e raised inside the try supplies its own error info through if_().
				errInfo_h.value = ex.if_();
				LOG.log(Level.FATAL, "Leave DbFetchTableFields()"
						+ ex.toString(), ex);
			}
		}
		return errInfo_h.value.errCode;
	}

	public DbError DbFetchTableIndexes(int serverHandle, DbTableInfo tableInfo,
			IntHolder indexCount_h, SeqDbIndexInfosHolder indexInfo_h,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbGetForeignKeyInfo(int serverHandle,
			DbTableInfo primaryTableInfo, DbTableInfo foreignTableInfo,
			IntHolder indexCount_h, SeqDbForeignKeyInfosHolder myForeignKeyInfo_h,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbGetForeignKeyInfo()");
		DbForeignKeyInfo[] fkInfo;
		// errInfo_h is preset to DbErr_NoError with the NO_ERROR message, and the success path
		// below returns without replacing it.
		errInfo_h.value = createErrorInfo(DbError.DbErr_NoError, resources
				.getString("NO_ERROR"));
		j conn = getConnection(serverHandle);
		if (conn == null) {
			myForeignKeyInfo_h.value = new DbForeignKeyInfo[0];
			indexCount_h.value = 0;
			errInfo_h.value = a.do_();
			LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbGetForeignKeyInfo()");
			return errInfo_h.value.errCode;
		}
		// get foreign keys for the table attribute
		com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();
		try {
			String[] requestTables = new String[1];
			requestTables[0] = foreignTableInfo.fullyQualifiedName;
			ArrayList fkiTemp = new ArrayList();// create a new array of foreign
												// key info
			DataObjectExt[] tempFKTables = provider.if__2(requestTables);
			DataObjectExt tableWrapper;
			// Only a single returned object that is a Table is examined; otherwise the result is
			// an empty array with count 0 and DbErr_NoError.
			if (tempFKTables != null && tempFKTables.length == 1
					&& (tableWrapper = tempFKTables[0]) != null
					&& tableWrapper instanceof Table) {
				Table wrappedTable = (Table) tableWrapper;

				String fullPrimary = primaryTableInfo.fullyQualifiedName;
				boolean getAllFK = false;
				// A null or empty primary name returns every foreign key of the table; otherwise
				// only keys whose referenced table name equals it exactly are returned.
				if (fullPrimary == null || fullPrimary.equals("")) {
					getAllFK = true;
				}
				ForeignKey[] wrappedFKeys = wrappedTable.getForeignKeys();
				if (wrappedFKeys != null) {
					// for each foreign key
					ForeignKey wrappedFKey;
					for (int fi = 0; fi < wrappedFKeys.length; fi++) {
						wrappedFKey = wrappedFKeys[fi];
						if (getAllFK
								|| fullPrimary.equals(wrappedFKey
										.getReferencedTableFQName())) {
							// for each column
							if (wrappedFKey.getColumns() != null
									&& wrappedFKey.getReferencedColumns() != null) {
								// Keys whose local and referenced column lists differ in length
								// are logged and skipped, as are keys where either list is null.
								if (wrappedFKey.getColumns().length != wrappedFKey
										.getReferencedColumns().length) {
									LOG
											.error("Error in DbGetForeignKeyInfo, ForeignKey.Columns length does not match ForeignKey.ReferencedColumns");
									continue;
								}
								int fklength = wrappedFKey.getColumns().length;
								StringBuffer primCols = new StringBuffer(), ref_nameColumns = new StringBuffer();
								// Column names are joined with ";" in matching order: columns X
								// and Y referencing P and Q give fromFieldNames "X;Y",
								// toFieldNames "P;Q" and nFields 2.
								for (int ci = 0; ci < fklength; ci++) {
									if (ci > 0) {
										ref_nameColumns.append(";");
										primCols.append(";");
									}
									ref_nameColumns.append(wrappedFKey.getReferencedColumns(ci));
									primCols.append(wrappedFKey.getColumns(ci));
								}
								// process fk
								DbTableLinkInfo linkInfo = new DbTableLinkInfo();
								linkInfo.toTableName = wrappedFKey.getReferencedTableFQName();
								linkInfo.toFieldNames = ref_nameColumns.toString();
								// The link runs from the foreign table to the referenced table,
								// and the key's name fills both foreignKeyName and primaryKeyName.
								linkInfo.fromTableName = foreignTableInfo.fullyQualifiedName;
								linkInfo.fromFieldNames = primCols.toString();
								linkInfo.nFields = fklength;
								DbForeignKeyInfo tempInfo = new DbForeignKeyInfo();
								tempInfo.foreignKeyName = wrappedFKey.getName();
								tempInfo.primaryKeyName = wrappedFKey.getName();
								tempInfo.linkInfo = linkInfo;
								fkiTemp.add(tempInfo);
							} else {
								LOG.error("Error in DbGetForeignKeyInfo, null columns values");
							}
						}// end for if foreign key references the primary table
					}// end for foreign key loop
				}// end if foreign keys in the wrapped table
			}// end if there is a table
			fkInfo = (DbForeignKeyInfo[]) fkiTemp
					.toArray(new DbForeignKeyInfo[fkiTemp.size()]);
			indexCount_h.value = fkInfo.length;
			myForeignKeyInfo_h.value = fkInfo;
			LOG.log(Level.DEBUG, "Exit DbGetForeignKeyInfo()");
			return DbError.DbErr_NoError;

		} catch (RemoteException e) {
			b.if_.log(Level.FATAL,
					"RemoteException happened in DbGetForeignKeyInfo()", e);
			indexCount_h.value = 0;
			myForeignKeyInfo_h.value = new DbForeignKeyInfo[0];
			// The returned code is chosen here rather than taken from errInfo_h: DbErr_Unexpected
			// for an ApiFault and DbErr_ConnectionFailed otherwise.
			if (e instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e);
				return DbError.DbErr_Unexpected;
			} else {
				errInfo_h.value = a.if__3();
				return DbError.DbErr_ConnectionFailed;
			}
		}
	}

	/**
	 * Leaves sql_h unset and returns DbErr_NoError; query text reaches this class only as the sql
	 * argument of DbExecuteQuery.
	 */
	public DbError DbBuildCommand(int serverHandle,
			DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2,
			DbQueryOptions queryOptions, boolean genSQLComments,
			StringHolder sql_h, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbBindToFieldEx(int serverHandle,
			DbFieldBindingInfo bindingInfo, DbBindingHandleHolder bindingHandle_h,
			DbErrorInfoHolder errinfo_h) {
		return DbError.DbErr_NoError;
	}

	private QueryResult executeQuery(int serverHandle,
			DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2,
			String sql, DbRelationshipValue queryParams, SeqDbValuesHolder queryParameters_h)
			throws ApiFault, RemoteException {
		QueryResult queryResult = null;
		// An unknown handle returns null, which DbExecuteQuery reports through a.for_(). The
		// ServiceInfo flags decide what is sent: a SelectQuery built by g from both definitions,
		// the raw SQL, or both, and both are null when neither flag is set. No parameter values
		// are passed.
		j conn = (j) connections.get(new Integer(
				serverHandle));
		if (conn != null) {
			com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();

			SelectQuery query = null;
			Value[] queryParamaeters = null;
			String sqlStatement = null;
			if (conn.for_().isPassQueryDefinition()) {
				query = new g(queryDef1, queryDef2, conn.for_())
						.try_();
			}

			if (conn.for_().isPassQueryText()) {
				sqlStatement = sql;
				LOG.log(Level.DEBUG, "query being sent: " + sqlStatement);
			}
			queryResult = provider.a(sqlStatement, query,
					queryParamaeters);
			LOG
					.log(Level.DEBUG, "queryCursor after first query:"
							+ queryResult.getCursor());
		}
		return queryResult;
	}

	private QueryResult executeStoredProcedure(int serverHandle,
			DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2,
			String command, DbRelationshipValue queryParams, SeqDbValuesHolder queryParameters_h)
			throws ApiFault, RemoteException {
		QueryResult queryResult = null;
		// The sql argument serves as the command name, and each parameterInputValues entry becomes
		// a Value whose type and value d.a converts, in the same order; an unknown handle returns
		// null as in executeQuery.
		j conn = (j) connections.get(new Integer(
				serverHandle));
		if (conn != null) {
			com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();
			Value[] commandParameters = new Value[queryDef2.parameterInputValues.length];
			for (int i = 0; i < queryDef2.parameterInputValues.length; i++) {
				commandParameters[i] = new Value(d.a(queryDef2.parameterInputValues[i].dataType),
						d.a(queryDef2.parameterInputValues[i]));
			}
			queryResult = provider.a(command,
					commandParameters);
		}
		return queryResult;
	}

	public DbError DbExecuteQuery(int serverHandle, DbQueryType queryType,
			DbQueryDefinition1 queryDef1, DbQueryDefinition2 queryDef2,
			DbQueryOptions queryOptions, String sql,
			DbRelationshipValue queryParams, IntHolder queryHandle_h, SeqDbValuesHolder queryParameters_h,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbExecuteQuery()");
		LOG.log(Level.DEBUG, sql);
		com.torvevia.data.uwsc.provider.v1.d provider;
		QueryResult queryResult;
		// requestSize is five times the caller's record limit; a limit of 100 gives 500, which
		// clampFetchSize then divides among the required fields.
		int requestSize = queryOptions.maxRecordsToRead * 5;
		try {

			j conn = getConnection(serverHandle);
			if (conn == null) {
				queryParameters_h.value = h.int_();
				queryHandle_h.value = -1;
				errInfo_h.value = a.do_();
				LOG.log(Level.FATAL, "Leave  CRDB_WicImpl.DbExecuteQuery(), no connection");
				return errInfo_h.value.errCode;
			}
			provider = conn.if__2();
			QueryHeader header = new QueryHeader();
			// Zero required fields makes clampFetchSize divide by zero, and the resulting
			// ArithmeticException lands in the generic catch below, which reports a.for_().
			header.setFetchSize(new Integer(clampFetchSize(requestSize,
					queryDef1.nRequiredFields)));
			// The header carrying the fetch size goes to the provider, together with conn.try_()
			// and j.if_, before either query path runs.
			provider.setHeader(conn.try_(),
					j.if_, header);
			queryResult = null;
			// Stored procedures go through executeStoredProcedure; every other query type goes
			// through executeQuery.
			if (queryType.equals(DbQueryType.QueryType_StoredProcedure)) {
				queryResult = executeStoredProcedure(serverHandle, queryDef1, queryDef2, sql, queryParams, queryParameters_h);
			} else {
				queryResult = executeQuery(serverHandle, queryDef1, queryDef2, sql, queryParams, queryParameters_h);
			}
			if (queryResult != null) {
				queryParameters_h.value = h.int_();
				// keep the requested fields in the rowset for reading
				DbFieldInfo[] columnInfo = queryDef1.requiredFields;

				String[] retrievalColumns = conn
						.int_();
				// The rowset keeps the result, the requested field definitions and conn.int_(),
				// along with the server handle and SQL that later reads use to find the connection
				// and to build log lines.
				i rowset = new i(
						queryResult, columnInfo, retrievalColumns);
				rowset.a(serverHandle);
				rowset.a(sql);
				if (queryResult.getRecords() != null) {
					// do__2 receives the size of the first page; byte_() reads it back for the log
					// line, and getEnoughRecords later adds further pages to it.
					rowset.do__2(queryResult.getRecords().length);
				}
				int rowCount = rowset.byte_();
				String logSql = rowset.try_();
				// Only the text from " FROM " onward is logged, or the whole SQL when that text is
				// absent, since indexOf's -1 is raised to 0; "SELECT a FROM t" logs " FROM t total
				// # fetched 200".
				int index = logSql.indexOf(" FROM ");
				String message = logSql.substring(Math.max(index, 0), logSql.length())
						+ " total # fetched " + rowCount;
				LOG.log(Level.DEBUG, message);
				// The rowset is stored under the handle the caller placed in queryHandle_h, which
				// is not assigned on success; every failure path sets it to -1.
				rowsets.put(new Integer(queryHandle_h.value), rowset);
				errInfo_h.value = a.a();
				LOG.log(Level.DEBUG, "Leave DbExecuteQuery()");
			} else {
				queryParameters_h.value = h.int_();
				queryHandle_h.value = -1;
				errInfo_h.value = a.for_();
				LOG.log(Level.FATAL, "Leave DbExecuteQuery(): queryResult null)");
			}
		} catch (RemoteException e) {
			queryParameters_h.value = h.int_();
			queryHandle_h.value = -1;
			if (e instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e);
			} else {
				errInfo_h.value = a.if__3();
			}
			LOG.log(Level.FATAL, "Leave DbExecuteQuery():" + e.toString(), e);
		} catch (Exception e) {
			queryParameters_h.value = h.int_();
			queryHandle_h.value = -1;
			errInfo_h.value = a.for_();
			LOG.log(Level.FATAL, "Leave DbExecuteQuery():" + e.toString(), e);
		}

		return errInfo_h.value.errCode;
	}

	/**
	 * Returns DbErr_NoError without contacting the provider; the cursor is closed only by
	 * DbCloseRowset.
	 */
	public DbError DbCancelQuery(int connectionHandle, int rowsetHandle,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbCloseRowset(int rowsetHandle, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbCloseRowset()");
		errInfo_h.value = a.a();
		i r = null;

		try {
			r = (i) rowsets.get(new Integer(
					rowsetHandle));
			// An unknown handle returns the a.for_() error, and the finally block still runs.
			if (r == null) { // not found in the pool
				LOG.log(Level.DEBUG, "Invalid rowsetHandle in DbCloseRowset()");
				errInfo_h.value = a.for_();
				return errInfo_h.value.errCode;
			}
			// The connection is found through the server handle held by the rowset; the provider
			// cursor is closed only when both the connection and a cursor exist.
			j conn = (j) connections.get(new Integer(r
					.for__2()));
			QueryResult queryResult = r.case_();

			if (conn != null && queryResult != null
					&& queryResult.getCursor() != null) {
				com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();
				provider.if_(queryResult.getCursor()); // close the
														// wsdl cursor
			}
		} catch (RemoteException e) {
			LOG.log(Level.ERROR, "Error in DbCloseRowset()", e);
			if (e instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e);
			} else {
				errInfo_h.value = a.if__3();
			}
		} finally {
			// Removal happens even when closing the cursor fails, so the handle no longer finds a
			// rowset after this call.
			rowsets.remove(new Integer(rowsetHandle));
		}
		LOG.log(Level.DEBUG, "Leave DbCloseRowset()");
		return errInfo_h.value.errCode;
	}

	public DbError DbUpdateFilter(int rowsetHandle, DbFieldRangeNode filter,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbUpdateSort(int rowsetHandle, int nSortFields,
			DbSortFieldInfo[] sortInfo, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbFetchRowsetFields(int rowsetHandle,
			IntHolder fieldCount_h, SeqDbFieldInfosHolder columnInfo_h,
			DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbFetchRowsetFields()");
		i rowset = null;
		// Field definitions come from the rowset built by DbExecuteQuery, so this call must follow
		// it; an unknown handle gives DbErr_FailedToOpenRowset and a single h.if_() placeholder.
		rowset = (i) rowsets.get(new Integer(rowsetHandle));
		if (rowset != null) {
			int fieldCount = rowset.if__2();
			DbFieldInfo[] fieldInfo = new DbFieldInfo[fieldCount];
			DbFieldInfo[] fields = rowset.char_();
			fieldCount_h.value = fieldCount;
			String[] qualifierNames = rowset.else_();
			if (qualifierNames == null)
				qualifierNames = new String[0];
			// Every field shares this one placeholder table, which has empty names, the one-byte
			// comboColUnnamedString {1}, prefTableCount 1 and the rowset's qualifier names.
			byte[] tableAlias = { (byte) 1 };
			DbTableType tableType = DbTableType.TableType_Unknown;
			DbTableInfo tableInfo = new DbTableInfo(0, // reservedCrdbProperties
					"", // callName
					"", // description
					"", // fullyQualifiedName
					0, // nQualifierCount
					qualifierNames, // qualifierNames
					tableType, // tableType;
					"", // ownerName
					false, // writable
					false, // tableIsTemporary
					"", // tableToTemp
					false, // comboBased
					"", // comboSQL
					tableAlias, // comboColUnnamedString
					tableAlias.length, // prefTableCount
					false, // isFileOnline
					""); // filePath
			for (int i = 0; i < fieldCount; i++) {
				// Names are cut to their last dotted part and reported as database fields with
				// zero length, scale and precision, so only the value type carries over.
				String name = simpleName(fields[i].name);
				DbValueType type = fields[i].fieldType;
				fieldInfo[i] = new DbFieldInfo(0, // reservedCrdbProperties
						tableInfo, // originalTable
						DbFieldKind.DbFieldKind_Database, name, // qualifiedName
						" ", // BOEUOM
						DbSummaryOperation.NoOp, // summary operation
						" ", // description
						type, // fieldType
						0, // nFieldLength
						0, // nFieldScale
						0); // nFieldPrecision
			}
			columnInfo_h.value = fieldInfo;
			errInfo_h.value = a.a();
			LOG.log(Level.DEBUG, "Leave DbFetchRowsetFields()");
		} else {
			fieldCount_h.value = 0;
			columnInfo_h.value = new DbFieldInfo[] { h.if_() };
			errInfo_h.value = createErrorInfo(DbError.DbErr_FailedToOpenRowset,
					b.do_.getString(a.byte_));
			LOG.log(Level.DEBUG, "Leave DbFetchRowsetFields(), rowset is null");
		}
		return errInfo_h.value.errCode;
	}

	/**
	 * Returns DbErr_NoError without data; records are read through DbReadNRecords.
	 */
	public DbError DbReadRecord(int returnedRecords, DbReadLocation readLocation,
			DbReadRecordOptions recordOptions, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbReadRecordEx(int returnedRecords, DbReadLocation readLocation,
			int recordNumberOffset, DbReadRecordOptions recordOptions,
			int maximumChunkSize, DbValueType requestedDataType,
			int maximumRecordBufferSize, int fieldNumberOffset, BooleanHolder isNull_h,
			DbValueTypeHolder returnedDataType_h, IntHolder returnedSize_h,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbGetServerFunctionInfo(int serverHandle,
			int functionSignatureCode,
			DbServerFunctionSupportInfoHolder supportInfo_h,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbParseExpressionOnServer(int serverHandle,
			DbFieldInfoHolder field_h, int nLength, DbTableInfo[] tables,
			DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbReadNRecords(int queryHandle, int rowsToRead,
			SeqRowDataHolder records_h, IntHolder rowsRead_h,
			BooleanHolder endOfRecordset_h, DbErrorInfoHolder errInfo_h) {
		LOG.log(Level.DEBUG, "Enter DbReadNRecords()");
		DbError error = DbError.DbErr_NoError;

		i r = null;
		try {
			// A count of zero or less fails at once with DbErr_InvalidArgument, rowsRead -1 and
			// endOfRecordset true; h.a is applied to records_h on this and every other failure
			// path.
			if (rowsToRead <= 0) {
				errInfo_h.value = createErrorInfo(
						DbError.DbErr_InvalidArgument, resources
								.getString(a.char_));
				endOfRecordset_h.value = true;
				rowsRead_h.value = -1;
				h.a(records_h);
				LOG.log(Level.FATAL, "Return DbErr_InvalidArgument in DbReadNRecords()");
				return errInfo_h.value.errCode;
			}

			// Get the record set from the pool
			r = (i) rowsets.get(new Integer(queryHandle));
			QueryResult queryResult = r.case_();
			String cursor = queryResult.getCursor();
			boolean hasCursor = (cursor != null && cursor.length() > 0) ? true
					: false;

			// More pages are fetched only while a cursor remains and fewer records are buffered
			// than requested, for example 200 buffered and 500 requested; without a cursor the
			// buffered records are all there is.
			if (hasCursor && (queryResult.getRecords() == null
					|| rowsToRead > queryResult.getRecords().length)) {
				error = getEnoughRecords(r, rowsToRead, errInfo_h);
				// A fetch failure returns its code directly with rowsRead -1; errInfo_h already
				// holds the error set by getEnoughRecords.
				if (error != DbError.DbErr_NoError) {
					LOG.log(Level.FATAL, "'CRDB_Wic.DbReadNRecords()' is terminated.");
					endOfRecordset_h.value = true;
					rowsRead_h.value = -1;
					h.a(records_h);
					LOG.log(Level.FATAL, "Exiting  CRDB_Wic.DbReadNRecords()");
					return error;
				}
			}

			if (queryResult.getRecords() == null && !hasCursor) {
				// In this case, we cannot fetch records any more, and the
				// current records are
				// empty, so we just return immediately.
				errInfo_h.value = a.a();
				endOfRecordset_h.value = true;
				rowsRead_h.value = 0;
				h.a(records_h);
				LOG.log(Level.FATAL, "Return emptiy records in DbReadNRecords()");
				return DbError.DbErr_NoError;
			}

			// Fill the records we have fetched into records_h.
			fillRecords(r, rowsToRead, records_h, rowsRead_h,
					endOfRecordset_h);
			// Putting r back under the same key replaces the entry with the same object.
			rowsets.put(new Integer(queryHandle), r);
			LOG.log(Level.DEBUG, "Leave DbReadNRecords()");
			errInfo_h.value = a.a();
		} catch (NullPointerException e1) {
			LOG.log(Level.FATAL, "Exiting CRDB_Wic.DbReadNRecords() :" + e1.toString(),
				e1);
			endOfRecordset_h.value = true;
			rowsRead_h.value = -1;
			h.a(records_h);
			errInfo_h.value = createErrorInfo(DbError.DbErr_FailedToOpenRowset,
					b.do_.getString(a.byte_));
		} catch (e e2) {
			LOG.log(Level.FATAL, "Exiting CRDB_Wic.DbReadNRecords() :" + e2.toString(),
				e2);
			endOfRecordset_h.value = true;
			rowsRead_h.value = -1;
			h.a(records_h);
			errInfo_h.value = e2.if_();
		}
		return errInfo_h.value.errCode;
	}

	public DbError DbReadNRecordValues(int queryHandle, int rowsToRead,
			SeqDbValuesHolder records_h, IntHolder rowsRead_h,
			BooleanHolder endOfRecordset_h, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	public DbError DbHandleUIPropertyRequest(int request_connection,
			int requestType, String string1, String string2, String string3,
			String string4, StringHolder xQyses, DbErrorInfoHolder errInfo_h) {
		return DbError.DbErr_NoError;
	}

	// private methods
	private String simpleName(String name) {
		// Keeps the text after the last dot, so "Orders.Amount" gives "Amount"; with no dot
		// lastIndexOf is -1 and the whole name is kept.
		return name.substring(name.lastIndexOf(".") + 1);
	}

	/**
	 * Copies up to nRecordsToRead buffered records into records_h and keeps
	 * the remaining ones in the rowset for the next read.
	 */
	private void fillRecords(i r, int nRecordsToRead,
			SeqRowDataHolder records_h, IntHolder nRowsFetched, BooleanHolder endOfRecordset_h)
			throws e {

		int nRecordsFilled = 0;
		DbFieldInfo[] fieldInfo;
		int nFields;

		// Get the number of field and fields from the recordset
		nFields = r.if__2();
		fieldInfo = r.char_();
		// The output always has nRecordsToRead rows, with each field a datum marked null; rows
		// beyond those filled stay null, so callers rely on nRowsFetched.
		datum_value[][] records = new datum_value[nRecordsToRead][nFields];
		for (int i = 0; i < nRecordsToRead; i++) {
			for (int j1 = 0; j1 < nFields; j1++) {
				records[i][j1] = new datum_value();
				records[i][j1]._null(true);
			}
		}

		endOfRecordset_h.value = false;
		nRowsFetched.value = nRecordsFilled;
		QueryResult queryResult = r.case_();
		int recordCounter = 0;
		Record[] incomingRecords = queryResult.getRecords();
		Record[] storeRecords = null;

		if (incomingRecords != null) {
			// Fill the records we have fetched into records.
			while ((recordCounter < nRecordsToRead)
					&& (recordCounter < incomingRecords.length)) {
				String[] recordFieldValues = incomingRecords[recordCounter]
						.getValues();
				int valueIndex = 0;
				// Values are read in field order, so each record must carry at least nFields
				// values; d.a converts each text value, null included, to the field's declared
				// type.
				for (int fieldIndex = 0; fieldIndex < nFields; fieldIndex++) {
					Object fieldValue = recordFieldValues[valueIndex++];
					String dbStr = null;
					if (fieldValue != null) {
						dbStr = fieldValue.toString();
					}
					records[recordCounter][fieldIndex] = d.a(dbStr,
							fieldInfo[fieldIndex].fieldType);
				}
				// Copied records are set to null in the incoming array, and only the uncopied tail
				// is kept below.
				incomingRecords[recordCounter] = null;
				recordCounter++;
			}

			// Add the remaining record back to the row buffer
			if (recordCounter == nRecordsToRead) {
				storeRecords = new Record[incomingRecords.length - recordCounter];

				System.arraycopy(incomingRecords, nRecordsToRead, storeRecords,
						0, incomingRecords.length - recordCounter);
				endOfRecordset_h.value = false;
			} else {
				endOfRecordset_h.value = true;
			}
			incomingRecords = null;
		}
		nRowsFetched.value = recordCounter;
		records_h.value = records;
		// The result's records become the kept tail, or null, and the result is handed back to the
		// rowset through r.if_, so the next read starts with the unread records.
		queryResult.setRecords(storeRecords);
		// Fill previously fetched records to the QueryResultType so that in the
		// next fetch,
		// we can send them being populated into the rowset.
		r.if_(queryResult);
		// r.int_() holds the running total of records read; 200 earlier plus 150 now stores 350
		// through r.if__3.
		nRecordsFilled = r.int_() + recordCounter;
		r.if__3(nRecordsFilled);
		String sql = r.try_();
		int index = sql.indexOf(" FROM ");
		String message = sql.substring(Math.max(index, 0), sql.length()) + " total # read "
				+ nRecordsFilled;
		LOG.log(Level.DEBUG, message);
	}

	private DbError getEnoughRecords(i r, int nRequestRecords,
			DbErrorInfoHolder errInfo_h) {

		LOG.log(Level.DEBUG, "Enter getEnoughRecords()");
		QueryResult queryResult = r.case_();
		// nRecordsFilled starts from the fetched count kept by the rowset and grows by each page's
		// length.
		int nRecordsFilled = r.byte_();
		try {

			j conn = (j) connections.get(new Integer(r
					.for__2()));
			// The connection comes from the rowset's server handle; if that handle was logged off,
			// conn is null, and the NullPointerException reaches DbReadNRecords, which reports
			// DbErr_FailedToOpenRowset.
			com.torvevia.data.uwsc.provider.v1.d provider = conn.if__2();

			// The current result is handed to r.a first, as is each later page; r.do_() is the
			// collection whose size ends the loop and whose contents later become the record
			// array.
			r.a(queryResult);
			String cursor = queryResult.getCursor();
			boolean hasCursor = (cursor != null && cursor.length() > 0) ? true
					: false;
			// Pages are requested with the latest cursor until r.do_() holds nRequestRecords or
			// the cursor is empty, and a null page also ends the loop; a first page of 200
			// followed by two pages of 200 leaves the fetched total at 600.
			while (hasCursor && (r.do_().size() < nRequestRecords)) {
				queryResult = provider.do_(cursor);
				if (queryResult != null) {
					r.a(queryResult);
					if (queryResult.getRecords() != null) {
						nRecordsFilled += queryResult.getRecords().length;
					}
					cursor = queryResult.getCursor();
					hasCursor = (cursor != null && cursor.length() > 0) ? true
							: false;
				} else {
					hasCursor = false; // exception case.
				}
			}
			r.do__2(nRecordsFilled);
			String sql = r.try_();
			int index = sql.indexOf(" FROM ");
			String message = sql.substring(Math.max(index, 0), sql.length())
					+ " total # fetched " + nRecordsFilled;
			LOG.log(Level.INFO, message);

			// When records were gathered, they become the records of the last result obtained,
			// which also carries the latest cursor, and that result is handed to r.if_ before
			// r.new_() runs.
			if (!r.do_().isEmpty()) {
				queryResult.setRecords((Record[]) r.do_().toArray(
						new Record[0]));
				r.if_(queryResult);
				r.new_();
			}
			errInfo_h.value = a.a();

		} catch (RemoteException e) {
			LOG.log(Level.FATAL, "Leave DbFetchTableList(), exception: "
					+ e.toString(), e);
			if (e instanceof ApiFault) {
				errInfo_h.value = a.a((ApiFault) e);
			} else {
				errInfo_h.value = a.if__3();
			}
			LOG.log(Level.FATAL, "Leave getEnoughRecords()" + e.toString());
		}
		LOG.log(Level.DEBUG, "Leave getEnoughRecords()");
		return errInfo_h.value.errCode;
	}

	// records per fetch, kept between 200 and 2000
	private int clampFetchSize(int requestSize, int numCols) {
		// Integer division of the request by the column count: 50000 over 10 fields gives 5000,
		// capped at 2000, and 500 over 4 gives 125, raised to 200; zero columns throws
		// ArithmeticException.
		int numRecords = requestSize / numCols;
		if (numRecords >= 2000) {
			numRecords = 2000;
		} else if (numRecords <= 200) {
			numRecords = 200;
		}
		return numRecords;
	}

	public j getConnection(int connectionHandle) {

		// Handle 0 is never looked up and yields null, as does any handle absent from connections;
		// callers treat null as not connected.
		if (connectionHandle != 0) {
			j result = (j) connections.get(new Integer(
					connectionHandle));
			if (result != null)
				return result;
		}
		return null;
	}

	public DbError DbBuildFullyQualifiedTableName(int serverHandle,
			String qualifierNames, String consistentTableName,
			String bOEOwnerName, StringHolder fullyQualifiedTableName_h,
			DbErrorInfoHolder errInfo_h)
	{
		// Answers DbErr_DllMissingFunction, the only method here that returns that code, and
		// leaves both holders untouched.
		return DbError.DbErr_DllMissingFunction;
	}
}
