/*
 * Adapts a JDBC connection to the connection server's DBDriver contract. It opens or pools a
 * connection, runs SQL text, prepared statements and procedure calls, describes and binds result
 * columns, and fetches rows and catalog metadata in batches. Setup flows through connect(), which
 * creates or acquires the connection, applies locale formats, isolation, commit mode and statement
 * limits, and publishes the database's identifier and escape rules into the context properties.
 * Each instance holds a single statement, result set and metadata object, so a prepare, catalog
 * query or nextResults replaces the previous one, and the fetch overloads drain whichever result
 * set is current. Configuration entries override database metadata throughout, and the metadata is
 * used when a lookup throws.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.Argument;
import com.torvevia.connectionserver.ArgumentSet;
import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ColumnDescription;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.JAVAType;
import com.torvevia.connectionserver.Mode;
import com.torvevia.connectionserver.Parameter;
import com.torvevia.connectionserver.PropertySet;
import com.torvevia.connectionserver.RssID;
import com.torvevia.connectionserver.SQLType;
import com.torvevia.connectionserver.Status;
import com.torvevia.connectionserver.datasources.ddk.ConnectionPool;
import com.torvevia.connectionserver.datasources.ddk.Context;
import com.torvevia.connectionserver.datasources.ddk.DBDriver;
import com.torvevia.connectionserver.datasources.ddk.DBEnvironment;
import com.torvevia.connectionserver.datasources.ddk.DescriptionSet;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;
import com.torvevia.connectionserver.datasources.ddk.ParameterSet;
import com.torvevia.connectionserver.datasources.ddk.ProfileLogger;
import com.torvevia.connectionserver.datasources.ddk.Record;
import com.torvevia.connectionserver.datasources.ddk.RecordSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.ColumnSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.OwnerSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.QualifierSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.TableSet;
import com.torvevia.connectionserver.java.drivers.CSError;
import com.torvevia.connectionserver.java.drivers.ProcedureParamSet;
import com.torvevia.connectionserver.java.drivers.ProcedureSet;
import com.torvevia.connectionserver.java.drivers.helpers.DataManager;
import com.torvevia.connectionserver.java.drivers.helpers.ErrorHandler;
import com.torvevia.connectionserver.java.drivers.helpers.RDBMSBasic;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class JDBCDriver extends RDBMSBasic {
    /**
     * Created once by getJDBCDriver and shared by every JDBCDriver instance. It is volatile so
     * that the unlocked first check there sees a fully built wrapper. finiDriver closes it.
     */
    protected static volatile DriverWrapper jdbcWrapper = null;
    /**
     * Maps the exact, case-sensitive names allowed for the "Transaction Isolation Level" setting
     * to java.sql.Connection isolation codes. The static block at the end of the class fills it.
     */
    static Map isolationCodes;
    /**
     * Maps an upper-cased type name from DatabaseMetaData.getTypeInfo to a Boolean unsigned flag.
     * retrieveTypeInfo fills it lazily and isTypeUnsigned reads it. Nothing here clears it, so it
     * keeps the types of the connection that first loaded it.
     */
    protected Map typeInfo;
    /**
     * The two SQL LIKE wildcards, handed to normalizeIdentifier when an owner, table or procedure
     * name becomes a catalog search pattern.
     */
    private String patterns[];
    /**
     * Cached by getSearchStringEscape, with null meaning not yet looked up. An empty string means
     * no escape is available, which makes the catalog queries filter by owner and name in the
     * fetch methods instead.
     */
    private String searchEscape;
    /**
     * Cached by getCatalogSeparator; null means not yet looked up.
     */
    private String catalogSeparator;
    private JDBCAPI jdbcAPI;
    protected ErrorHandler errorHandler;
    private JDBCConnection jdbcConnection;
    /**
     * The JDBC connection as returned by JDBCAPI. It is null before connect() and again after
     * releaseConnection(), and getConnection() connects lazily while it is null.
     */
    private Connection connection;
    /**
     * The one current statement. It is a plain Statement after prepare(String), a
     * PreparedStatement after prepare(String, ParameterSet), or the CallableStatement from
     * prepareCall. closeStatement closes it before the next one is created.
     */
    protected Statement statement;
    /**
     * Column metadata for the current result, or null when there is none. getColumnCount and
     * getColumnDescriptions both read it, and null makes them report no columns.
     */
    private ResultSetMetaData metaData;
    /**
     * Set only when no search escape exists. The owner then cannot be escaped in the catalog
     * pattern, so the fetch methods apply it row by row, ignoring case. It is cleared when the
     * result set is drained or freed.
     */
    private String specifiedOwner;
    /**
     * Plays the same role as specifiedOwner for the table or procedure name, and is read by
     * fetch(int, ColumnSet) and fetch(int, ProcedureParamSet).
     */
    private String specifiedIdentifier;
    /**
     * The current result set, shared by statement execution and every catalog query. Each fetch
     * overload reads it, then closes and nulls it once the rows run out.
     */
    protected ResultSet resultSet;
    /**
     * Rows affected by the last statement, or -1 when its result was a result set, matching the
     * JDBC getUpdateCount convention.
     */
    private int updateCount;
    /**
     * Parameters that setParameters binds before each execution. It is null for plain SQL, which
     * then runs without binding.
     */
    private ParameterSet parameterSet;
    /**
     * One reader per result column, in column order. bindColumns or the key catalog queries build
     * it, and fetch(int, RecordSet) uses it.
     */
    private DataManager.Field fieldBinding[];
    /**
     * The catalog that was current before setCatalog switched it. resetCatalog restores it and
     * clears this field.
     */
    private String defaultCatalog;
    /**
     * When false, getQuotedIdentifier returns names unquoted. It defaults to true, and the "Quote
     * Identifiers" setting can override it.
     */
    private boolean quoteIdentifiers;
    /**
     * Bit flags for forceExecute. FORCE_PARAMS affects prepare(String, ParameterSet) and
     * FORCE_PROCEDURES affects prepareCall; the combined value 3 sets both.
     */
    private final int FORCE_NEVER = 0;
    private final int FORCE_PARAMS = 1;
    private final int FORCE_PROCEDURES = 2;
    /**
     * Bit mask of the FORCE_ constants, read from the "Force Execute" setting in the constructor.
     * Any nonzero value moves execution from execute() into getColumnCount().
     */
    private int forceExecute;
    /**
     * True after nextResults has moved to another result. It stops getColumnCount from executing a
     * forced statement again and losing that result. freeResources resets it.
     */
    private boolean multiResultSetProcessing;

    /**
     * Called when the driver is loaded. The parameters are not used; only the environment is
     * initialised, and the shared wrapper is created later, on the first connection.
     */
    public static void initDriver(DriverConfiguration driverConfiguration, String networkLayer, String database)
            throws CSException, Exception {
        JDBCEnvironment.initEnvironment();
    }

    /**
     * Tears down the environment, then closes the shared wrapper if one was ever created.
     */
    public static void finiDriver() {
        JDBCEnvironment.finiEnvironment();
        if (jdbcWrapper != null) {
            jdbcWrapper.close();
        }
    }

    /**
     * Creates a per-session driver. The context must be the drivers package Context, because it is
     * cast to that type.
     */
    public static DBDriver newDBDriverInstance(Context context, ConnectionPool connectionPool)
            throws CSException {
        return new JDBCDriver((com.torvevia.connectionserver.java.drivers.Context) context,
                connectionPool);
    }

    /**
     * Creates the environment object for the given network layer and database, separately from any
     * per-session driver.
     */
    public static DBEnvironment newDBEnvironmentInstance(String networkLayer, String database, Context context)
            throws CSException {
        return new JDBCEnvironment(networkLayer, database, context);
    }

    /**
     * Sets every field to its idle state, builds the error handler over the context's error list,
     * and reads the two optional settings that change statement behaviour. If either lookup fails,
     * its default stays: FORCE_NEVER and quoting on. No connection is opened here.
     */
    public JDBCDriver(com.torvevia.connectionserver.java.drivers.Context context,
                      ConnectionPool connectionPool) throws CSException {
        super(context, connectionPool);
        typeInfo = new HashMap();
        patterns = new String[]{
                "_", "%"
        };
        searchEscape = null;
        catalogSeparator = null;
        jdbcAPI = null;
        errorHandler = null;
        jdbcConnection = null;
        connection = null;
        statement = null;
        metaData = null;
        specifiedOwner = null;
        specifiedIdentifier = null;
        resultSet = null;
        updateCount = -1;
        parameterSet = null;
        fieldBinding = null;
        defaultCatalog = null;
        quoteIdentifiers = true;
        forceExecute = FORCE_NEVER;
        multiResultSetProcessing = false;
        errorHandler = new ErrorHandler(context.getErrors());
        try {
            String forceExecuteSetting = Configuration().getString("Force Execute");
            // "Always" sets both bits: FORCE_PARAMS is tested when a prepared statement is built
            // and FORCE_PROCEDURES when a procedure call is built. "Procedures" sets only
            // FORCE_PROCEDURES, so only calls skip metadata at prepare time. Any other value, or a
            // missing entry, leaves FORCE_NEVER, which keeps the normal prepare/execute split.
            if (forceExecuteSetting.compareToIgnoreCase("Always") == 0)
                forceExecute = FORCE_PARAMS | FORCE_PROCEDURES;
            else if (forceExecuteSetting.compareToIgnoreCase("Procedures") == 0)
                forceExecute = FORCE_PROCEDURES;
        } catch (Exception exception) {
        }
        // If this lookup fails, quoteIdentifiers stays true.
        try {
            quoteIdentifiers = Configuration().getBoolean("Quote Identifiers");
        } catch (Exception exception) {
        }
        jdbcAPI = new JDBCAPI(context);
    }

    /**
     * Each step has its own catch, so a failure while closing the statement still lets disconnect
     * run, and neither failure reaches the caller.
     */
    public void close(boolean rollback) {
        try {
            closeStatement();
        } catch (Exception exception) {
        }
        try {
            disconnect(rollback);
        } catch (Exception exception) {
        }
    }

    /**
     * Returns the JDBCAPI built in the constructor, through which connections are obtained.
     */
    protected JDBCAPI JDBC() {
        return jdbcAPI;
    }

    /**
     * Opens the connection lazily through connect(), which also applies the session settings. The
     * first metadata call on a fresh driver may therefore run that whole setup.
     */
    Connection getConnection() throws CSException {
        if (connection == null)
            connect();
        return connection;
    }

    /**
     * Only a non-empty catalog causes a switch. The previous catalog is saved first so that
     * freeResources can restore it through resetCatalog.
     */
    private void setCatalog(String catalog) throws SQLException, CSException {
        if (catalog != null && catalog.length() != 0) {
            defaultCatalog = getConnection().getCatalog();
            getConnection().setCatalog(catalog);
        }
    }

    /**
     * The finally clears defaultCatalog even when the restore throws, so a failed restore is not
     * attempted again on the next free.
     */
    private void resetCatalog() throws SQLException, CSException {
        try {
            if (defaultCatalog != null)
                getConnection().setCatalog(defaultCatalog);
        } finally {
            defaultCatalog = null;
        }
    }

    /**
     * Releases per-result state but keeps the statement, so nextResults can call it before moving
     * on. Bindings and owner filters are dropped, so bindColumns must run again for the next
     * result. The result set is closed before the catalog is restored.
     */
    public void freeResources() throws CSException {
        fieldBinding = null;
        specifiedOwner = null;
        specifiedIdentifier = null;
        multiResultSetProcessing = false;
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            resetCatalog();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Order matters: freeResources closes the result set before the statement that produced it is
     * closed. Every prepare and prepareCall starts here, so each driver holds at most one
     * statement.
     */
    protected void closeStatement() throws SQLException, CSException {
        metaData = null;
        parameterSet = null;
        freeResources();
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }

    /**
     * Creates a throwaway statement only to read the driver's default fetch size. connect() calls
     * this only when ARRAY_FETCH_SIZE is unset, and a default of zero or less is reported as
     * fatal.
     */
    protected int getArrayFetchSize() throws CSException {
        try {
            int fetchSize = 0;
            Statement probe = getConnection().createStatement();
            try {
                fetchSize = probe.getFetchSize();
            } finally {
                probe.close();
            }
            if (fetchSize <= 0)
                throw CSError.getInstance(Status.Fatal, ErrorID.E_DRIVER_NOT_CAPABLE,
                        "SBO parameter \"Array Fetch Size\" must be defined");
            return fetchSize;
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * The "LIKE Escape Clause" setting wins. If its lookup throws, the database metadata decides.
     */
    protected boolean getLikeEscapeClause() throws SQLException, CSException {
        boolean likeEscapeClause = false;
        try {
            likeEscapeClause = Configuration().getBoolean("LIKE Escape Clause");
        } catch (Exception exception) {
            likeEscapeClause = getConnection().getMetaData().supportsLikeEscapeClause();
        }
        return likeEscapeClause;
    }

    /**
     * Computed once per driver and cached. If "Escape Character Available" is false, the result is
     * empty. Otherwise it is the "Escape Character" setting, or the metadata value when that
     * lookup throws. A failed availability lookup keeps the default of true.
     */
    protected String getSearchStringEscape() throws SQLException, CSException {
        if (searchEscape == null) {
            boolean escapeAvailable = true;
            try {
                escapeAvailable = Configuration().getBoolean("Escape Character Available");
            } catch (Exception exception) {
            }
            if (!escapeAvailable) {
                searchEscape = "";
            } else {
                try {
                    searchEscape = Configuration().getString("Escape Character");
                } catch (Exception exception) {
                    searchEscape = getConnection().getMetaData().getSearchStringEscape();
                }
            }
        }
        return searchEscape;
    }

    /**
     * Cached after the first call. The setting wins over the metadata value.
     */
    protected String getCatalogSeparator() throws SQLException, CSException {
        if (catalogSeparator == null)
            try {
                catalogSeparator = Configuration().getString("Catalog Separator");
            } catch (Exception exception) {
                catalogSeparator = getConnection().getMetaData().getCatalogSeparator();
            }
        return catalogSeparator;
    }

    /**
     * Not cached: each call repeats the lookup and may query the metadata, and getQuotedIdentifier
     * calls it once per identifier.
     */
    protected String getIdentifierQuoteString() throws SQLException, CSException {
        try {
            return Configuration().getString("Identifier Quote String");
        } catch (Exception exception) {
            return getConnection().getMetaData().getIdentifierQuoteString();
        }
    }

    /**
     * The setting must name an IdentifierCase constant exactly; any other text makes valueOf
     * throw, and the metadata is used instead. The metadata checks run lower, then upper, then
     * mixed, and the first true answer wins. If none is true, the result is SensitiveCase.
     */
    protected PropertySet.IdentifierCase getIdentifierCase()
            throws SQLException, CSException {
        try {
            return PropertySet.IdentifierCase.valueOf(Configuration().getString("Identifier Case"));
        } catch (Exception exception) {
            PropertySet.IdentifierCase identifiercase = PropertySet.IdentifierCase.SensitiveCase;
            DatabaseMetaData databasemetadata = getConnection().getMetaData();
            if (databasemetadata.storesLowerCaseIdentifiers())
                identifiercase = PropertySet.IdentifierCase.LowerCase;
            else if (databasemetadata.storesUpperCaseIdentifiers())
                identifiercase = PropertySet.IdentifierCase.UpperCase;
            else if (databasemetadata.storesMixedCaseIdentifiers())
                identifiercase = PropertySet.IdentifierCase.MixedCase;
            return identifiercase;
        }
    }

    /**
     * Follows the same rules as getIdentifierCase, using the metadata's checks for quoted
     * identifiers.
     */
    protected PropertySet.IdentifierCase getQuotedIdentifierCase()
            throws SQLException, CSException {
        try {
            return PropertySet.IdentifierCase.valueOf(Configuration().getString("Quoted Identifier Case"));
        } catch (Exception exception) {
            PropertySet.IdentifierCase identifiercase = PropertySet.IdentifierCase.SensitiveCase;
            DatabaseMetaData databasemetadata = getConnection().getMetaData();
            if (databasemetadata.storesLowerCaseQuotedIdentifiers())
                identifiercase = PropertySet.IdentifierCase.LowerCase;
            else if (databasemetadata.storesUpperCaseQuotedIdentifiers())
                identifiercase = PropertySet.IdentifierCase.UpperCase;
            else if (databasemetadata.storesMixedCaseQuotedIdentifiers())
                identifiercase = PropertySet.IdentifierCase.MixedCase;
            return identifiercase;
        }
    }

    /**
     * A null UNSIGNED_ATTRIBUTE counts as unsigned. Every type outside the nine numeric codes is
     * stored as unsigned, whatever the column says. A later row with the same upper-cased
     * TYPE_NAME replaces the earlier entry.
     */
    protected void addTypeInfo(ResultSet resultset) throws SQLException {
        boolean unsigned = resultset.getBoolean("UNSIGNED_ATTRIBUTE");
        if (resultset.wasNull())
            unsigned = true;
        switch (resultset.getInt("DATA_TYPE")) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                break;

            default:
                unsigned = true;
                break;
        }
        typeInfo.put(resultset.getString("TYPE_NAME").toUpperCase(), new Boolean(unsigned));
    }

    /**
     * Loads only while typeInfo is empty; the for loop calls addTypeInfo after each successful
     * next(). If the database returns no types, the map stays empty and the query runs again on
     * the next call.
     */
    protected void retrieveTypeInfo() throws CSException {
        if (typeInfo.isEmpty()) {
            try {
                ResultSet resultset = getConnection().getMetaData().getTypeInfo();
                for (; resultset.next(); addTypeInfo(resultset)) ;
                resultset.close();
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            }
        }
    }

    protected boolean isTypeUnsigned(int jdbcType, String typeName) {
        // typeName must not be null. A type name known from getTypeInfo takes precedence over the
        // switch on the JDBC code below.
        Boolean unsigned = (Boolean) typeInfo.get(typeName.toUpperCase());
        if (unsigned != null)
            return unsigned.booleanValue();
        // Used only when the type name is not in typeInfo. The nine numeric codes are signed, and
        // every other code, listed or not, is unsigned.
        switch (jdbcType) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return false;

            case Types.BIT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case 18:
            case Types.DATALINK:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            default:
                return true;
        }
    }

    /**
     * A nonzero reported precision is returned unchanged; only zero selects a default below. For
     * example, an INTEGER column reported with precision 0 gets 10, and a VARCHAR with precision 0
     * and display size 40 gets 40.
     */
    protected long computePrecision(SQLType sqltype, long precision, long displaySize) {
        if (precision != 0L)
            return precision;
        long defaultPrecision = 0L;
        // Defaults are the digit counts of the widest value: 3 for TINYINT, 5 for SMALLINT, 10 for
        // INTEGER and 19 for BIGINT. REAL gets 8, and FLOAT and DOUBLE get 17. Every other type
        // falls back to displaySize, which the caller passes.
        if (sqltype == SQLType.SQL_TinyInt)
            defaultPrecision = 3L;
        else if (sqltype == SQLType.SQL_SmallInt)
            defaultPrecision = 5L;
        else if (sqltype == SQLType.SQL_Integer)
            defaultPrecision = 10L;
        else if (sqltype == SQLType.SQL_BigInt)
            defaultPrecision = 19L;
        else if (sqltype == SQLType.SQL_Real)
            defaultPrecision = 8L;
        else if (sqltype == SQLType.SQL_Double || sqltype == SQLType.SQL_Float)
            defaultPrecision = 17L;
        else if (sqltype == SQLType.SQL_Numeric || sqltype == SQLType.SQL_Decimal)
            defaultPrecision = displaySize;
        else
            defaultPrecision = displaySize;
        return defaultPrecision;
    }

    /**
     * Starts from the precision and widens it per type. Floating types always get 28. Signed
     * integers gain one position, so a signed INTEGER of precision 10 gives 11. DECIMAL(10,2)
     * gives 12, DECIMAL(10,0) gives 11 and DECIMAL(5,5) gives 8. TIMESTAMP is raised to at least
     * 23. XML uses XML_MAX_SIZE when that is nonzero, otherwise Integer.MAX_VALUE when the width
     * is 0. Other types keep the precision.
     */
    protected long computeDisplaySize(SQLType sqltype, boolean isUnsigned, long precision, short scale)
            throws CSException {
        long displaySize = precision;
        if (sqltype == SQLType.SQL_Float || sqltype == SQLType.SQL_Real || sqltype == SQLType.SQL_Double)
            displaySize = 28L;
        else if (sqltype == SQLType.SQL_TinyInt || sqltype == SQLType.SQL_SmallInt ||
                sqltype == SQLType.SQL_Integer || sqltype == SQLType.SQL_BigInt) {
            if (!isUnsigned)
                displaySize++;
        } else if (sqltype == SQLType.SQL_Decimal || sqltype == SQLType.SQL_Numeric) {
            if (scale == 0)
                displaySize++;
            else if (displaySize == scale)
                displaySize += 3L;
            else
                displaySize += 2L;
        } else if (sqltype == SQLType.SQL_TimeStamp) {
            if (displaySize < 23L)
                displaySize = 23L;
        } else if (sqltype == SQLType.SQL_Xml) {
            long xmlMaxSize = Context().Properties().getIntProperty("XML_MAX_SIZE");
            if (xmlMaxSize != 0L)
                displaySize = xmlMaxSize;
            else if (displaySize == 0L)
                displaySize = Integer.MAX_VALUE;
        }
        return displaySize;
    }

    /**
     * Fills in sqlType, then columnSize, then displaySize; the order matters because
     * computeDisplaySize uses the corrected column size. If the type mapping fails and the holder
     * had no preset sqlType, the error is thrown. With a preset such as SQL_Unsupported, a warning
     * naming the JDBC type code is recorded and the preset type is kept.
     */
    protected void normalizeDescription(DescriptionHolder descriptionholder) throws CSException {
        try {
            descriptionholder.sqlType = JDBCToCSSQL(descriptionholder.jdbcType,
                    descriptionholder.typeName);
        } catch (CSException csexception) {
            if (descriptionholder.sqlType == null)
                throw csexception;
            Context().Errors().add(
                    CSError.getInstance(Status.Warning, ErrorID.E_NONSUPPORTED_TYPE,
                            Integer.toString(descriptionholder.jdbcType)));
        }
        descriptionholder.columnSize = computePrecision(descriptionholder.sqlType,
                descriptionholder.columnSize, descriptionholder.displaySize);
        descriptionholder.displaySize = computeDisplaySize(descriptionholder.sqlType,
                descriptionholder.isUnsigned, descriptionholder.columnSize,
                descriptionholder.decimalDigits);
    }

    /**
     * Maps the server's SQL types to java.sql.Types codes for setObject. Any type not listed here
     * is a fatal unsupported-type error.
     */
    protected int CSToJDBCSQL(SQLType sqltype) throws CSException {
        if (sqltype == SQLType.SQL_Char)
            return Types.CHAR;
        if (sqltype == SQLType.SQL_VarChar)
            return Types.VARCHAR;
        if (sqltype == SQLType.SQL_LongVarChar)
            return Types.LONGVARCHAR;
        if (sqltype == SQLType.SQL_Binary)
            return Types.BINARY;
        if (sqltype == SQLType.SQL_VarBinary)
            return Types.VARBINARY;
        if (sqltype == SQLType.SQL_LongVarBinary)
            return Types.LONGVARBINARY;
        if (sqltype == SQLType.SQL_Bit)
            return Types.BIT;
        if (sqltype == SQLType.SQL_TinyInt)
            return Types.TINYINT;
        if (sqltype == SQLType.SQL_SmallInt)
            return Types.SMALLINT;
        if (sqltype == SQLType.SQL_Integer)
            return Types.INTEGER;
        if (sqltype == SQLType.SQL_BigInt)
            return Types.BIGINT;
        if (sqltype == SQLType.SQL_Decimal)
            return Types.DECIMAL;
        if (sqltype == SQLType.SQL_Numeric)
            return Types.NUMERIC;
        if (sqltype == SQLType.SQL_Real)
            return Types.REAL;
        if (sqltype == SQLType.SQL_Float)
            return Types.FLOAT;
        if (sqltype == SQLType.SQL_Double)
            return Types.DOUBLE;
        if (sqltype == SQLType.SQL_Time)
            return Types.TIME;
        if (sqltype == SQLType.SQL_Date)
            return Types.DATE;
        if (sqltype == SQLType.SQL_TimeStamp)
            return Types.TIMESTAMP;
        throw CSError.getInstance(Status.Fatal, ErrorID.E_NONSUPPORTED_TYPE, sqltype.toString());
    }

    /**
     * Picks the java.sql.Types code that setNull uses for a null parameter, based on its Java
     * class. For example, a null Integer becomes setNull(index, Types.INTEGER). A class not
     * listed, such as BigDecimal, is a fatal error.
     */
    protected int ClassToJDBCSQL(Class valueClass) throws CSException {
        if (valueClass == String.class)
            return Types.CHAR;
        if (valueClass == byte[].class)
            return Types.BINARY;
        if (valueClass == Byte.class)
            return Types.TINYINT;
        if (valueClass == Short.class)
            return Types.SMALLINT;
        if (valueClass == Integer.class)
            return Types.INTEGER;
        if (valueClass == Long.class)
            return Types.BIGINT;
        if (valueClass == Float.class)
            return Types.FLOAT;
        if (valueClass == Double.class)
            return Types.DOUBLE;
        if (valueClass == java.sql.Date.class)
            return Types.DATE;
        if (valueClass == java.sql.Time.class)
            return Types.TIME;
        if (valueClass == java.sql.Timestamp.class)
            return Types.TIMESTAMP;
        throw CSError.getInstance(Status.Fatal, ErrorID.E_NONSUPPORTED_TYPE, valueClass.toString());
    }

    /**
     * Calls a no-argument metadata getter by reflection and logs its String result. Any failure,
     * including a non-String result, is ignored so that one entry cannot stop the profile.
     */
    private void writeInformation(ProfileLogger profilelogger, String name, DatabaseMetaData databasemetadata,
                                  Method method) {
        try {
            profilelogger.writeInformation(name, (String) method.invoke(databasemetadata, (Object[]) null));
        } catch (Exception exception) {
        }
    }

    /**
     * Makes sure a connection exists, then logs the driver and database names and versions. The
     * reflective lookups run in sequence, so a NoSuchMethodException quietly ends the profile
     * after the entries already written. Only SQLException is reported.
     */
    public void connectionProfile(ProfileLogger profilelogger) throws CSException {
        try {
            ping();
            profilelogger.writeInformation("Middleware and DBMS Configuration");
            DatabaseMetaData databasemetadata = getConnection().getMetaData();
            Class metaDataClass = databasemetadata.getClass();
            writeInformation(profilelogger, "Driver Name", databasemetadata, metaDataClass.getMethod("getDriverName", ((Class[]) (null))));
            writeInformation(profilelogger, "Driver Version", databasemetadata, metaDataClass.getMethod("getDriverVersion", ((Class[]) (null))));
            writeInformation(profilelogger, "DBMS Name", databasemetadata, metaDataClass.getMethod("getDatabaseProductName", ((Class[]) (null))));
            writeInformation(profilelogger, "DBMS version", databasemetadata, metaDataClass.getMethod("getDatabaseProductVersion", ((Class[]) (null))));
        } catch (NoSuchMethodException nosuchmethodexception) {
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * The setting must match a key of isolationCodes exactly. An unknown name or a failed lookup
     * ends in the generic catch and leaves the isolation level as the driver set it; only an
     * SQLException from the driver is reported.
     */
    private void setIsolation() throws CSException {
        try {
            String levelName = Configuration().getString("Transaction Isolation Level");
            Integer level = (Integer) isolationCodes.get(levelName);
            getConnection().setTransactionIsolation(level.intValue());
            errorHandler.checkWarnings(getConnection());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        } catch (Exception exception) {
        }
    }

    /**
     * TransactionType None leaves the connection's commit mode untouched. AutoCommit turns
     * auto-commit on, and any other type turns it off, so changes are committed through commit().
     */
    private void setAutoCommit() throws CSException {
        PropertySet.TransactionType transactiontype = (PropertySet.TransactionType) Context().Properties().getProperty("TRANSACTION_TYPE");
        if (transactiontype != PropertySet.TransactionType.None)
            try {
                getConnection().setAutoCommit(transactiontype == PropertySet.TransactionType.AutoCommit);
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            }
    }

    private void setDateFormat(String format, RssID rssId, String formatName) throws CSException {
        // A null or empty format skips the statement. A missing RSS sentence is reported as not
        // capable, naming the format (formatName).
        if (format != null && format.length() != 0) {
            String sql = null;
            ArgumentSet argumentset = ArgumentSet.getInstance();
            argumentset.add(Argument.getInstance(format));
            try {
                sql = Context().getRssDriver().getSqlSentence(rssId, argumentset);
            } catch (CSException csexception) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_DRIVER_NOT_CAPABLE, formatName);
            }
            // The RSS sentence runs as an update on a throwaway statement. connect() runs this on
            // every call, including when a pooled connection is reused.
            try {
                Statement formatStatement = errorHandler.checkWarnings(getConnection().createStatement());
                formatStatement.executeUpdate(sql);
                errorHandler.checkWarnings(formatStatement);
                formatStatement.close();
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            }
        }
    }

    /**
     * Creates the shared wrapper with double-checked locking. The unlocked read covers the common
     * case, and the second check under the lock stops two threads that both saw null from building
     * two wrappers. The wrapper class comes from the "JDBC Wrapper" setting and the driver class
     * from the CLASS credential. The wrapper is initialised with the URL of the first caller.
     */
    private DriverWrapper getJDBCDriver(String url) throws CSException {
        if (jdbcWrapper != null)
            return jdbcWrapper;
        // The lock is the runtime Class object, so all instances of the same class take turns
        // here.
        synchronized (getClass())
        {
            if (jdbcWrapper != null) {
                return jdbcWrapper;
            }
            String wrapperClassName = Configuration().getString("JDBC Wrapper");
            String driverClassName = (String) Context().getCredentials().get("CLASS");
            DriverWrapper driverwrapper;
            try {
                driverwrapper = (DriverWrapper) Class.forName(wrapperClassName, true,
                        getClassLoader(Context().getNetworkLayer(), Context().getDataBase(), getClass().getClassLoader())).newInstance();
            } catch (ClassNotFoundException classnotfoundexception) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_NOT_FOUND, wrapperClassName, classnotfoundexception);
            } catch (NoClassDefFoundError noclassdeffounderror) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_LOAD_FAILED, wrapperClassName, noclassdeffounderror);
            } catch (Exception exception) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_INSTANTIATION_FAILED, wrapperClassName,
                        exception);
            }
            // Loading failures of the wrapper and of the JDBC driver class are reported under
            // different names (wrapperClassName versus driverClassName), so the message shows which
            // class failed.
            try {
                driverwrapper.initialize(driverClassName, url);
            } catch (ClassNotFoundException classnotfoundexception) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_NOT_FOUND, driverClassName, classnotfoundexception);
            } catch (NoClassDefFoundError noclassdeffounderror) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_LOAD_FAILED, driverClassName, noclassdeffounderror);
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            } catch (Exception exception) {
                throw CSError.getInstance(Status.Fatal, ErrorID.E_CLASS_INSTANTIATION_FAILED, driverClassName,
                        exception);
            }
            // Stored only after initialize succeeds, so a failed attempt leaves jdbcWrapper null
            // and the next connection tries again.
            jdbcWrapper = driverwrapper;
            return jdbcWrapper;
        }
    }

    /**
     * Builds connection properties from "Driver Properties", or an empty set, and adds the user
     * and password from the credentials. It then reuses a pooled connection or opens a new one
     * through the shared wrapper. Pool entries are keyed by JDBCConnection.computeKey over the URL
     * and the properties.
     */
    private void createConnection() throws CSException {
        String url = null;
        try {
            Properties properties;
            try {
                properties = (Properties) Configuration().getObject("Driver Properties");
            } catch (Exception exception) {
                properties = new Properties();
            }
            try {
                Map map = Context().getCredentials();
                Object authenticationMode = map.get("AUTHENTICATION_MODE");
                // Only ConfiguredIdentity and DatabaseMapping are accepted; any other mode, or
                // none, is reported as not capable.
                if (authenticationMode != PropertySet.AuthenticationMode.ConfiguredIdentity &&
                        authenticationMode != PropertySet.AuthenticationMode.DatabaseMapping)
                    throw CSError.getInstance(Status.Fatal, ErrorID.E_DRIVER_NOT_CAPABLE,
                            "Authentication Mode");
                // Properties extends Hashtable, so a missing USER or PASSWORD makes setProperty
                // throw NullPointerException, which the catch below reports as a bad connect
                // string.
                properties.setProperty("user", (String) map.get("USER"));
                properties.setProperty("password", (String) map.get("PASSWORD"));
                url = (String) map.get("URL");
                if (url == null)
                    throw CSError.getInstance(Status.Fatal, ErrorID.E_BAD_CONNECT_STRING, "URL");
            } catch (Exception exception) {
                if (exception instanceof CSException)
                    throw (CSException) exception;
                if (exception.getCause() instanceof CSException)
                    throw (CSException) exception.getCause();
                throw CSError.getInstance(Status.Fatal, ErrorID.E_BAD_CONNECT_STRING, exception);
            }
            Object poolKey = JDBCConnection.computeKey(url, properties);
            int poolTime = Context().Properties().getIntProperty("POOL_TIME");
            boolean sharedConnection = Context().Properties().getBooleanProperty("SHARED_CONNECTION");
            // A POOL_TIME of zero disables pooling. Otherwise a pooled connection is acquired,
            // shared or not as SHARED_CONNECTION says, and its duration is refreshed.
            if (poolTime != 0) {
                jdbcConnection = (JDBCConnection) connectionPool().acquire(poolKey, sharedConnection);
                if (jdbcConnection != null)
                    jdbcConnection.setDuration(poolTime);
            }
            // A new connection is added to the pool only when pooling and sharing are both on.
            // releaseConnection still passes an unshared connection to the pool whenever POOL_TIME
            // is nonzero.
            if (jdbcConnection == null) {
                jdbcConnection = new JDBCConnection(poolKey, poolTime, errorHandler.checkWarnings(getJDBCDriver(url).getConnection(url,
                        properties)));
                if (poolTime != 0 && sharedConnection)
                    connectionPool().add(jdbcConnection);
            }
            // The raw connection is passed through JDBCAPI before it is stored, and all later
            // calls use the returned connection.
            connection = JDBC().getConnection(jdbcConnection.getConnection());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Whether to pool is decided by POOL_TIME at release time, not at creation. Both fields are
     * cleared only when the release or close succeeds; an SQLException leaves them set.
     */
    private void releaseConnection() throws CSException {
        try {
            if (jdbcConnection != null) {
                if (Context().Properties().getIntProperty("POOL_TIME") != 0)
                    connectionPool().release(jdbcConnection);
                else
                    jdbcConnection.closeConnection();
                jdbcConnection = null;
                connection = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * The connection is created first because every later step uses it. setConnected(true) comes
     * before the session settings, so when any of them throws it has already been called and the
     * connection stays open. After the settings, the statement limits go to the base class and the
     * database's identifier and escape rules are published into the context properties.
     */
    public void connect() throws CSException {
        createConnection();
        setConnected(true);
        setDateFormat(Context().Properties().getLocale().DateFormat(),
                RssID.getInstance("CS:SQL.CS.Environment.DateFormat.Set"), "DateFormat");
        setDateFormat(Context().Properties().getLocale().TimeFormat(),
                RssID.getInstance("CS:SQL.CS.Environment.TimeFormat.Set"), "TimeFormat");
        setDateFormat(Context().Properties().getLocale().TimeStampFormat(),
                RssID.getInstance("CS:SQL.CS.Environment.TimeStampFormat.Set"), "TimeStampFormat");
        setIsolation();
        setAutoCommit();
        setMaxRows(Context().Properties().getIntProperty("MAX_ROWS"));
        setQueryTimeOut(Context().Properties().getIntProperty("QUERY_TIMEOUT"));
        int fetchSize = Context().Properties().getIntProperty("ARRAY_FETCH_SIZE");
        // A zero ARRAY_FETCH_SIZE is replaced by the driver's default and written back, so later
        // connects skip the probe.
        if (fetchSize == 0) {
            fetchSize = getArrayFetchSize();
            Context().Properties().setIntProperty("ARRAY_FETCH_SIZE", (byte) 12, fetchSize, true);
        }
        setArrayFetchSize(fetchSize);
        try {
            // The separator, quote string and escape are published only when non-empty. The LIKE
            // flag and both identifier cases are written on every connect.
            String separator = getCatalogSeparator();
            if (separator != null && separator.length() != 0)
                Context().Properties().setStringProperty("CATALOG_SEPARATOR", (byte) 8, separator);
            String quoteString = getIdentifierQuoteString();
            if (quoteString != null && quoteString.length() != 0)
                Context().Properties().setStringProperty("IDENTIFIER_QUOTE_STRING", (byte) 8, quoteString);
            String escape = getSearchStringEscape();
            if (escape != null && escape.length() != 0)
                Context().Properties().setStringProperty("SEARCH_PATTERN_ESCAPE", (byte) 8, escape);
            boolean likeEscapeClause = getLikeEscapeClause();
            Context().Properties().setBooleanProperty("LIKE_ESCAPE_CLAUSE", (byte) 8, likeEscapeClause);
            Context().Properties().setProperty("IDENTIFIER_CASE", (byte) 8, getIdentifierCase());
            Context().Properties().setProperty("QUOTED_IDENTIFIER_CASE", (byte) 8,
                    getQuotedIdentifierCase());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Releases the connection without rolling back.
     */
    public void disconnect() throws CSException {
        disconnect(false);
    }

    /**
     * Rolls back only when asked and when connectionPool().tryLock succeeds for this connection.
     * The connection is then released or closed, and setConnected(false) follows.
     */
    protected void disconnect(boolean rollback) throws CSException {
        if (rollback && connectionPool().tryLock(jdbcConnection))
            rollback();
        releaseConnection();
        setConnected(false);
    }

    /**
     * Connects only when no connection is held; it does not test a connection that is already
     * held.
     */
    public void ping() throws CSException {
        if (jdbcConnection == null)
            connect();
    }

    public void abort(boolean cancel) throws CSException {
        try {
            if (cancel) {
                // abort(false) does nothing. Only abort(true) cancels the running statement.
                statement.cancel();
                errorHandler.checkWarnings(statement);
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Applies the base class's fetch size, row limit and timeout to the current statement, each
     * only when supported, and checks warnings after every call. prepare(String) calls it before
     * executing, so the limits apply to that immediate run.
     */
    protected void configureStatement() throws SQLException, CSException {
        if (arrayFetchSupported()) {
            statement.setFetchSize(arrayFetchSize());
            errorHandler.checkWarnings(statement);
        }
        if (maxRowsSupported()) {
            statement.setMaxRows(maxRows());
            errorHandler.checkWarnings(statement);
        }
        if (queryTimeOutSupported()) {
            statement.setQueryTimeout(queryTimeOut());
            errorHandler.checkWarnings(statement);
        }
    }

    /**
     * index is 1-based. A null parameter uses its Java class for setNull. SQL_Default lets the
     * driver infer the type from the value, and any other type is mapped by CSToJDBCSQL. For
     * example, a Long with SQL_Numeric is sent with Types.NUMERIC.
     */
    protected void setParameter(int index, Parameter parameter) throws SQLException, CSException {
        PreparedStatement preparedstatement = (PreparedStatement) statement;
        if (parameter.isNull())
            preparedstatement.setNull(index, ClassToJDBCSQL(parameter.getObjectClass()));
        else if (parameter.getSQLType() == SQLType.SQL_Default)
            preparedstatement.setObject(index, parameter.getObject());
        else
            preparedstatement.setObject(index, parameter.getObject(),
                    CSToJDBCSQL(parameter.getSQLType()));
        errorHandler.checkWarnings(statement);
    }

    /**
     * Binds in the set's iteration order, starting at index 1, so that order must match the
     * placeholders.
     */
    protected void setParameters() throws CSException {
        try {
            int i = 1;
            for (Iterator iterator = parameterSet.iterator(); iterator.hasNext(); i++) {
                Parameter parameter = (Parameter) iterator.next();
                setParameter(i, parameter);
            }

        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * statement must be a PreparedStatement. A true execute() result gives a result set and
     * updateCount -1; false gives the update count and no result set.
     */
    protected void executeStatement() throws SQLException {
        if (((PreparedStatement) statement).execute()) {
            resultSet = statement.getResultSet();
            updateCount = -1;
        } else {
            updateCount = statement.getUpdateCount();
            resultSet = null;
        }
    }

    /**
     * Parameters are bound again on every execution, so when getColumnCount runs a forced
     * statement more than once, it binds the same values each time.
     */
    protected void executeQuery() throws CSException {
        try {
            if (parameterSet != null)
                setParameters();
            executeStatement();
            errorHandler.checkWarnings(statement);
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Plain SQL is executed here, not in execute(). execute() and getColumnCount() run only
     * PreparedStatement instances, so this statement's result set or update count is ready as soon
     * as prepare returns.
     */
    public void prepare(String sql) throws CSException {
        try {
            closeStatement();
            statement = errorHandler.checkWarnings(getConnection().createStatement());
            configureStatement();
            if (statement.execute(sql)) {
                resultSet = statement.getResultSet();
                updateCount = -1;
            } else {
                updateCount = statement.getUpdateCount();
                resultSet = null;
            }
            errorHandler.checkWarnings(statement);
            if (resultSet != null) {
                metaData = resultSet.getMetaData();
                errorHandler.checkWarnings(resultSet);
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Only prepares. Execution happens in execute(), or in getColumnCount() when FORCE_PARAMS is
     * set. If the driver returns null metadata here, it reads as zero columns.
     */
    public void prepare(String sql, ParameterSet parameters) throws CSException {
        try {
            closeStatement();
            parameterSet = parameters;
            statement = errorHandler.checkWarnings(getConnection().prepareStatement(sql));
            // With FORCE_PARAMS set, no metadata is requested here. getColumnCount() executes the
            // statement and reads it from the result set instead.
            if ((forceExecute & FORCE_PARAMS) == 0)
                metaData = ((PreparedStatement) statement).getMetaData();
            configureStatement();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Wraps the name in the quote string unless quoting is off, the database has no quote string,
     * or the name already starts with it. The inner text goes through normalizeIdentifier first.
     */
    protected String getQuotedIdentifier(String identifier) throws SQLException, CSException {
        String quote = getIdentifierQuoteString();
        if (quoteIdentifiers && quote != null && quote.length() != 0 && !identifier.startsWith(quote))
            return (new StringBuffer()).append(quote).append(normalizeIdentifier(quote, null, identifier)).append(quote).toString();
        else
            return identifier;
    }

    /**
     * Joins qualifier, owner and name with the catalog separator, quoting each part. When owners
     * are supported but none is given, a qualifier still gets a second separator. For example,
     * qualifier sales, no owner and separator . give the quoted sales, two dots, then the quoted
     * name. Without owner support, only the qualifier and the name are joined.
     */
    protected String getProcedureQualifiedName(String qualifier, String owner, String name) throws SQLException,
            CSException {
        String prefix = "";
        if (qualifiersAvailable() && qualifier != null && qualifier.length() > 0)
            prefix = (new StringBuffer()).append(getQuotedIdentifier(qualifier)).append(getCatalogSeparator()).toString();
        if (ownersAvailable())
            if (owner != null && owner.length() > 0)
                prefix = (new StringBuffer()).append(prefix).append(getQuotedIdentifier(owner)).append(getCatalogSeparator()).toString();
            else if (prefix.length() > 0)
                prefix = (new StringBuffer()).append(prefix).append(getCatalogSeparator()).toString();
        return (new StringBuffer()).append(prefix).append(getQuotedIdentifier(name)).toString();
    }

    /**
     * Uses the simple call sentence, or the sentence with placeholders when there is at least one
     * parameter. A missing RSS sentence is reported as not capable; other errors pass through.
     */
    protected String formatProcedure(String procedureName, ParameterSet parameters) throws CSException {
        try {
            String rssId = "CS:SQL.CS.StoredProcs.ProcedureCall.Simple.jdbc";
            ArgumentSet argumentset = ArgumentSet.getInstance();
            argumentset.add(Argument.getInstance(procedureName));
            if (parameters != null && parameters.size() > 0) {
                rssId = "CS:SQL.CS.StoredProcs.ProcedureCall.WithParam.jdbc";
                // The loop adds size minus one more markers, so 3 parameters give ?, ?, ?.
                String placeholders = "?";
                for (int i = parameters.size() - 1; i != 0; i--)
                    placeholders = (new StringBuffer()).append(placeholders).append(", ?").toString();
                argumentset.add(Argument.getInstance(placeholders));
            }
            return Context().getRssDriver().getSqlSentence(RssID.getInstance(rssId), argumentset);
        } catch (CSException csexception) {
            if (csexception.ID() == ErrorID.E_RSSID_NOT_FOUND)
                throw CSError.getInstance(Status.Fatal, ErrorID.E_DRIVER_NOT_CAPABLE, csexception);
            else
                throw csexception;
        }
    }

    /**
     * Calls the procedure with no parameter set, which selects the simple call sentence.
     */
    public void prepareCall(String qualifier, String owner, String name) throws CSException {
        prepareCall(qualifier, owner, name, null);
    }

    /**
     * Quotes and qualifies the name, formats it into a call sentence and prepares it. Execution
     * waits for execute(), or for getColumnCount() under FORCE_PROCEDURES.
     */
    public void prepareCall(String qualifier, String owner, String name, ParameterSet parameters)
            throws CSException {
        try {
            closeStatement();
            parameterSet = parameters;
            String qualifiedName = getProcedureQualifiedName(qualifier, owner, name);
            statement = errorHandler.checkWarnings(getConnection().prepareCall(formatProcedure(qualifiedName, parameters)));
            // With FORCE_PROCEDURES set, the call's metadata comes from executing it in getColumnCount().
            if ((forceExecute & FORCE_PROCEDURES) == 0)
                metaData = ((PreparedStatement) statement).getMetaData();
            configureStatement();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    public int getColumnCount() throws CSException {
        try {
            // Forced statements are run here rather than in execute(), so their result set can
            // supply the metadata that was skipped at prepare time. Any nonzero forceExecute
            // applies to every PreparedStatement, including CallableStatement. Under "Procedures"
            // a plain prepared statement is therefore also run here, even though prepare() fetched
            // its metadata. Each such call executes the statement again. The
            // multiResultSetProcessing flag keeps it from running again after nextResults().
            if (!multiResultSetProcessing && forceExecute != FORCE_NEVER &&
                    (statement instanceof PreparedStatement)) {
                executeQuery();
                if (resultSet != null) {
                    metaData = resultSet.getMetaData();
                    errorHandler.checkWarnings(resultSet);
                }
            }
            // Null metadata counts as zero columns. This covers an update count, and metadata that
            // was skipped when no result set came back.
            return metaData == null ? 0 : metaData.getColumnCount();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Describes each column of metaData in order, or nothing when there is none. Numeric columns
     * take their sign from isSigned, and all other types are unsigned. The holder starts with a
     * null SQL type, so an unmappable column throws here instead of becoming SQL_Unsupported as in
     * the catalog fetches. Only columnNullable counts as nullable, so unknown nullability is
     * reported as not nullable.
     */
    public void getColumnDescriptions(DescriptionSet descriptionset) throws CSException {
        if (metaData == null)
            return;
        com.torvevia.connectionserver.java.drivers.DescriptionSet descriptions = (com.torvevia.connectionserver.java.drivers.DescriptionSet) descriptionset;
        try {
            int columnCount = metaData.getColumnCount();
            for (int j = 1; j <= columnCount; j++) {
                boolean unsigned = true;
                int jdbcType = metaData.getColumnType(j);
                switch (jdbcType) {
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                        unsigned = !metaData.isSigned(j);
                        break;

                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.TIMESTAMP:
                        unsigned = true;
                        break;
                }
                DescriptionHolder descriptionholder = new DescriptionHolder(jdbcType,
                        metaData.getColumnTypeName(j), null, unsigned, metaData.getPrecision(j),
                        metaData.getColumnDisplaySize(j), (short) metaData.getScale(j));
                normalizeDescription(descriptionholder);
                descriptions.addItem(metaData.getColumnLabel(j), descriptionholder.sqlType,
                        descriptionholder.columnSize, descriptionholder.displaySize,
                        descriptionholder.decimalDigits, metaData.isNullable(j) == ResultSetMetaData.columnNullable,
                        descriptionholder.isUnsigned);
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Runs only prepared and callable statements, and only under FORCE_NEVER. Plain SQL already
     * ran in prepare(String), and forced statements run in getColumnCount().
     */
    public void execute() throws CSException {
        if (forceExecute == FORCE_NEVER && (statement instanceof PreparedStatement))
            executeQuery();
    }

    /**
     * Builds one field reader per description, tied to the current resultSet by 1-based column
     * number. It must therefore follow the execution that produced that result set, and fetch(int,
     * RecordSet) depends on the readers it builds. A Java type with no reader is a fatal error.
     */
    public void bindColumns(DescriptionSet descriptionset) throws CSException {
        fieldBinding = new DataManager.Field[descriptionset.size()];
        int i = 0;
        for (ColumnDescription columndescription; (columndescription = (ColumnDescription) descriptionset.nextDescription()) != null; i++)
            if (columndescription.JAVADataType() == JAVAType.JAVA_String)
                fieldBinding[i] = new DataManager.FieldString(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Binary)
                fieldBinding[i] = new DataManager.FieldBytes(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Byte)
                fieldBinding[i] = new DataManager.FieldByte(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Short)
                fieldBinding[i] = new DataManager.FieldShort(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Int)
                fieldBinding[i] = new DataManager.FieldInt(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Long)
                fieldBinding[i] = new DataManager.FieldLong(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Float)
                fieldBinding[i] = new DataManager.FieldFloat(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Double)
                fieldBinding[i] = new DataManager.FieldDouble(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_BigDecimal)
                fieldBinding[i] = new DataManager.FieldBigDecimal(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Time)
                fieldBinding[i] = new DataManager.FieldTime(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Date)
                fieldBinding[i] = new DataManager.FieldDate(resultSet, i + 1);
            else if (columndescription.JAVADataType() == JAVAType.JAVA_Timestamp)
                fieldBinding[i] = new DataManager.FieldTimestamp(resultSet, i + 1);
            else
                throw CSError.getInstance(Status.Fatal, ErrorID.E_NONSUPPORTED_TYPE);
    }

    /**
     * -1 after a result set; otherwise the count from the last execution or nextResults. Catalog
     * queries do not change it.
     */
    public int getUpdateCount() throws CSException {
        return updateCount;
    }

    /**
     * Copies rows into records through fieldBinding, one reader per column, so bindColumns or a
     * key query must have set it. A null resultSet, as after an update or a drained result,
     * returns without adding records. For example, 250 rows read 100 at a time come back as 100,
     * 100 and 50, and the third call closes the result set.
     */
    public void fetch(int count, RecordSet records) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            // Reads at most count rows. more stays true when exactly count rows were read, so the
            // result set stays open and the next call finds the end and closes it. A count of zero
            // or less reads nothing and, since more stays false, closes the result set.
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                Record record = records.nextRecord();
                for (int k = 0; k < fieldBinding.length; k++)
                    fieldBinding[k].fetch(record);

            }

            if (!more) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Moves the statement to its next result: it frees the current one, then takes a result set or
     * an update count. JDBC signals the end as no result set with update count -1, so the method
     * returns true while either exists. After a true return, callers must bind columns again,
     * because freeResources dropped the bindings.
     */
    public boolean nextResults() throws CSException {
        try {
            freeResources();
            boolean hasResultSet = statement.getMoreResults();
            errorHandler.checkWarnings(statement);
            if (hasResultSet) {
                resultSet = statement.getResultSet();
                updateCount = -1;
            } else {
                updateCount = statement.getUpdateCount();
                resultSet = null;
            }
            errorHandler.checkWarnings(statement);
            if (resultSet != null) {
                metaData = resultSet.getMetaData();
                errorHandler.checkWarnings(resultSet);
            } else {
                metaData = null;
            }
            // Setting the flag stops getColumnCount from executing a forced statement again, which
            // would discard this result.
            multiResultSetProcessing = hasResultSet || updateCount != -1;
            return multiResultSetProcessing;
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Commits on the current connection, connecting first if none is held.
     */
    public void commit() throws CSException {
        try {
            getConnection().commit();
            errorHandler.checkWarnings(getConnection());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Rolls back on the current connection. disconnect(true) also calls it when the pool lock is
     * obtained.
     */
    public void rollback() throws CSException {
        try {
            getConnection().rollback();
            errorHandler.checkWarnings(getConnection());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * The setting wins. Otherwise qualifiers count as available when the database names a catalog
     * term.
     */
    public boolean qualifiersAvailable() throws CSException {
        boolean available = false;
        try {
            available = Configuration().getBoolean("Qualifiers Available");
        } catch (Exception exception) {
            try {
                String catalogTerm = getConnection().getMetaData().getCatalogTerm();
                available = catalogTerm != null && catalogTerm.length() != 0;
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            }
        }
        return available;
    }

    /**
     * Same rule as qualifiersAvailable, applied to owners through the schema term.
     */
    public boolean ownersAvailable() throws CSException {
        boolean available = false;
        try {
            available = Configuration().getBoolean("Owners Available");
        } catch (Exception exception) {
            try {
                String schemaTerm = getConnection().getMetaData().getSchemaTerm();
                available = schemaTerm != null && schemaTerm.length() != 0;
            } catch (SQLException sqlexception) {
                throw errorHandler.getErrors(sqlexception);
            }
        }
        return available;
    }

    /**
     * Defaults to true when the setting lookup throws.
     */
    public boolean primaryKeyAvailable() {
        try {
            return Configuration().getBoolean("PrimaryKey Available");
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * Defaults to true when the setting lookup throws.
     */
    public boolean foreignKeysAvailable() {
        try {
            return Configuration().getBoolean("ForeignKeys Available");
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * The JDBC value is cast to short, so a limit above 32767 wraps; for example, 70000 becomes
     * 4464. A reported 0 is returned as 0. The fallback is used only when the connection or the
     * metadata call throws.
     */
    public short getMaxQualifierNameLength(short fallback) {
        try {
            return (short) getConnection().getMetaData().getMaxCatalogNameLength();
        } catch (SQLException sqlexception) {
            return fallback;
        } catch (CSException csexception) {
            return fallback;
        }
    }

    /**
     * Same conversion and fallback as getMaxQualifierNameLength, using the schema name limit.
     */
    public short getMaxOwnerNameLength(short fallback) {
        try {
            return (short) getConnection().getMetaData().getMaxSchemaNameLength();
        } catch (SQLException sqlexception) {
            return fallback;
        } catch (CSException csexception) {
            return fallback;
        }
    }

    /**
     * Same conversion and fallback, using the table name limit.
     */
    public short getMaxTableNameLength(short fallback) {
        try {
            return (short) getConnection().getMetaData().getMaxTableNameLength();
        } catch (SQLException sqlexception) {
            return fallback;
        } catch (CSException csexception) {
            return fallback;
        }
    }

    /**
     * Same conversion and fallback, using the column name limit.
     */
    public short getMaxColumnNameLength(short fallback) {
        try {
            return (short) getConnection().getMetaData().getMaxColumnNameLength();
        } catch (SQLException sqlexception) {
            return fallback;
        } catch (CSException csexception) {
            return fallback;
        }
    }

    /**
     * Same conversion and fallback, using the procedure name limit.
     */
    public short getMaxProcedureNameLength(short fallback) {
        try {
            return (short) getConnection().getMetaData().getMaxProcedureNameLength();
        } catch (SQLException sqlexception) {
            return fallback;
        } catch (CSException csexception) {
            return fallback;
        }
    }

    /**
     * Procedure parameter names share the column name limit.
     */
    public short getMaxProcParamNameLength(short fallback) {
        return getMaxColumnNameLength(fallback);
    }

    /**
     * Reports the connection's catalog as the current qualifier.
     */
    public String getCurrentQualifier() throws CSException {
        try {
            return getConnection().getCatalog();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Reports the metadata user name as the current owner.
     */
    public String getCurrentOwner() throws CSException {
        try {
            return getConnection().getMetaData().getUserName();
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Replaces resultSet with the catalog list, which fetch(int, QualifierSet) drains through
     * TABLE_CAT.
     */
    public void getQualifiers() throws CSException {
        try {
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getCatalogs());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Batches like fetch(int, RecordSet): a full batch keeps the result set open, and a short
     * batch closes it.
     */
    public void fetch(int count, QualifierSet qualifiers) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                qualifiers.addItem(resultSet.getString("TABLE_CAT"));
            }

            if (!more) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Switches to the qualifier's catalog first because getSchemas() takes no catalog argument.
     * freeResources restores the earlier catalog.
     */
    public void getOwners(String qualifier) throws CSException {
        try {
            setCatalog(qualifier);
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getSchemas());
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    public void fetch(int count, OwnerSet owners) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                owners.addItem(resultSet.getString("TABLE_SCHEM"));
            }

            if (!more) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Builds a getTables search. A null owner, or a null or empty name, becomes %, and an empty
     * type list becomes null, which JDBC treats as all types. Only the owner is escaped by
     * normalizeIdentifier; the name is passed as a pattern unchanged. Without an escape, the owner
     * is also kept for exact filtering in fetch(int, TableSet).
     */
    public void getTables(String qualifier, String owner, String name, Collection types)
            throws CSException {
        try {
            String escape = getSearchStringEscape();
            if (escape.length() == 0)
                specifiedOwner = owner;
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getTables(qualifier, owner != null ? normalizeIdentifier(escape, patterns, owner) : "%", name != null && name.length() != 0 ? name : "%", types != null && types.size() != 0 ? (String[]) types.toArray(new String[types.size()]) : null));
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    public void fetch(int count, TableSet tables) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                // Rows whose schema does not equal the requested owner, ignoring case, are skipped
                // but still count toward the rows read. A batch can therefore add fewer than count
                // items without the end being reached.
                if (specifiedOwner == null || specifiedOwner.equalsIgnoreCase(resultSet.getString("TABLE_SCHEM")))
                    tables.addItem(resultSet.getString("TABLE_CAT"), resultSet.getString("TABLE_SCHEM"), resultSet.getString("TABLE_NAME"), resultSet.getString("TABLE_TYPE"), resultSet.getString("REMARKS"));
            }

            if (!more) {
                resultSet.close();
                resultSet = null;
                specifiedOwner = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Loads the type table before the query so that fetch(int, ColumnSet) can judge signedness by
     * type name. Owner and table are escaped into patterns, null becomes %, and all columns are
     * requested. Without an escape, both names are kept for exact, case-insensitive filtering
     * while fetching.
     */
    public void getColumns(String qualifier, String owner, String table) throws CSException {
        retrieveTypeInfo();
        try {
            String escape = getSearchStringEscape();
            if (escape.length() == 0) {
                specifiedOwner = owner;
                specifiedIdentifier = table;
            }
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getColumns(qualifier, owner != null ? normalizeIdentifier(escape, patterns, owner) : "%", table != null ? normalizeIdentifier(escape, patterns, table) : "%", "%"));
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Rows outside the requested owner or table are skipped but still count toward the batch. Each
     * kept row is described from DATA_TYPE, TYPE_NAME, COLUMN_SIZE and DECIMAL_DIGITS. The
     * SQL_Unsupported preset turns an unmappable type into a warning rather than an error. Only
     * columnNullable counts as nullable.
     */
    public void fetch(int count, ColumnSet columns) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                if ((specifiedOwner == null || specifiedOwner.equalsIgnoreCase(resultSet.getString("TABLE_SCHEM"))) &&
                        (specifiedIdentifier == null || specifiedIdentifier.equalsIgnoreCase(resultSet.getString("TABLE_NAME")))) {
                    short dataType = resultSet.getShort("DATA_TYPE");
                    String typeName = resultSet.getString("TYPE_NAME");
                    DescriptionHolder descriptionholder = new DescriptionHolder(dataType,
                            typeName, SQLType.SQL_Unsupported, isTypeUnsigned(dataType, typeName), resultSet.getLong("COLUMN_SIZE"),
                            resultSet.getShort("DECIMAL_DIGITS"));
                    normalizeDescription(descriptionholder);
                    ((com.torvevia.connectionserver.java.drivers.ColumnSet) columns).addItem(resultSet.getString("COLUMN_NAME"),
                            descriptionholder.sqlType, descriptionholder.columnSize,
                            descriptionholder.displaySize, descriptionholder.decimalDigits,
                            resultSet.getInt("NULLABLE") == DatabaseMetaData.columnNullable, descriptionholder.isUnsigned,
                            resultSet.getString("REMARKS"));
                }
            }

            // The filters are cleared together with the result set, so the next catalog query
            // starts unfiltered unless it sets them again.
            if (!more) {
                resultSet.close();
                resultSet = null;
                specifiedOwner = null;
                specifiedIdentifier = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Binds three columns of the standard getPrimaryKeys layout: COLUMN_NAME (4), PK_NAME (6) and
     * KEY_SEQ (5). Owner and table are passed as given, not as patterns, and fetch(int, RecordSet)
     * reads the rows.
     */
    public void getPrimaryKey(String qualifier, String owner, String table) throws CSException {
        try {
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getPrimaryKeys(qualifier,
                    owner, table));
            fieldBinding = new DataManager.Field[]{
                    new DataManager.FieldString(resultSet, 4), new DataManager.FieldString(resultSet, 6),
                    new DataManager.FieldShort(resultSet, 5)
            };
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Binds the getImportedKeys layout in this order: FKCOLUMN_NAME (8), the primary table's
     * catalog, schema, name and column (1 to 4), FK_NAME (12), PK_NAME (13) and KEY_SEQ (9).
     */
    public void getForeignKeys(String qualifier, String owner, String table) throws CSException {
        try {
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getImportedKeys(qualifier,
                    owner, table));
            fieldBinding = new DataManager.Field[]{
                    new DataManager.FieldString(resultSet, 8), new DataManager.FieldString(resultSet, 1),
                    new DataManager.FieldString(resultSet, 2), new DataManager.FieldString(resultSet, 3),
                    new DataManager.FieldString(resultSet, 4), new DataManager.FieldString(resultSet, 12),
                    new DataManager.FieldString(resultSet, 13), new DataManager.FieldShort(resultSet, 9)
            };
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Binds the getExportedKeys layout: PKCOLUMN_NAME (4), then the referencing table's catalog,
     * schema, name and column (5 to 8).
     */
    public void getReferentialDependencies(String qualifier, String owner, String table)
            throws CSException {
        try {
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getExportedKeys(qualifier,
                    owner, table));
            fieldBinding = new DataManager.Field[]{
                    new DataManager.FieldString(resultSet, 4), new DataManager.FieldString(resultSet, 5),
                    new DataManager.FieldString(resultSet, 6), new DataManager.FieldString(resultSet, 7),
                    new DataManager.FieldString(resultSet, 8)
            };
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Lists every procedure under the owner pattern. A null owner becomes %, and without an escape
     * the owner is filtered exactly in fetch(int, ProcedureSet).
     */
    public void getProcedures(String qualifier, String owner) throws CSException {
        try {
            String escape = getSearchStringEscape();
            if (escape.length() == 0)
                specifiedOwner = owner;
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getProcedures(qualifier, owner != null ? normalizeIdentifier(escape, patterns, owner) : "%", "%"));
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    protected String getProcedureType(int procedureType) {
        String type = "UNKNOWN";
        // Codes other than procedureNoResult and procedureReturnsResult are reported as
        // "UNKNOWN".
        switch (procedureType) {
            case DatabaseMetaData.procedureNoResult:
                type = "PROCEDURE";
                break;

            case DatabaseMetaData.procedureReturnsResult:
                type = "FUNCTION";
                break;
        }
        return type;
    }

    /**
     * getProcedureType turns the type code into PROCEDURE, FUNCTION or UNKNOWN. Owner filtering
     * and batching work as in fetch(int, TableSet).
     */
    public void fetch(int count, ProcedureSet procedures) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                if (specifiedOwner == null || specifiedOwner.equalsIgnoreCase(resultSet.getString("PROCEDURE_SCHEM")))
                    procedures.addItem(resultSet.getString("PROCEDURE_CAT"), resultSet.getString("PROCEDURE_SCHEM"), resultSet.getString("PROCEDURE_NAME"), getProcedureType(resultSet.getInt("PROCEDURE_TYPE")), resultSet.getString("REMARKS"));
            }

            if (!more) {
                resultSet.close();
                resultSet = null;
                specifiedOwner = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    /**
     * Works like getColumns, for procedure parameters: the type table is loaded first, owner and
     * procedure become escaped patterns, and all parameter columns are requested.
     */
    public void getProcedureParameters(String qualifier, String owner, String procedure)
            throws CSException {
        retrieveTypeInfo();
        try {
            String escape = getSearchStringEscape();
            if (escape.length() == 0) {
                specifiedOwner = owner;
                specifiedIdentifier = procedure;
            }
            resultSet = errorHandler.checkWarnings(getConnection().getMetaData().getProcedureColumns(qualifier, owner != null ? normalizeIdentifier(escape, patterns, owner) : "%", procedure != null ? normalizeIdentifier(escape, patterns, procedure) : "%", "%"));
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    protected Mode getMode(short columnType) {
        Mode mode = Mode.Out;
        // These are the DatabaseMetaData procedureColumn codes. procedureColumnIn is In and
        // procedureColumnInOut is InOut. Every other code, including procedureColumnResult,
        // yields Out.
        switch (columnType) {
            case DatabaseMetaData.procedureColumnIn:
                mode = Mode.In;
                break;

            case DatabaseMetaData.procedureColumnInOut:
                mode = Mode.InOut;
                break;

            case DatabaseMetaData.procedureColumnOut:
                mode = Mode.Out;
                break;

            case DatabaseMetaData.procedureColumnResult:
        }
        return mode;
    }

    /**
     * A null PRECISION falls back to LENGTH; for example, a row with no PRECISION and LENGTH 20 is
     * described with column size 20. getMode derives the mode from COLUMN_TYPE, and only
     * procedureNullable counts as nullable. Filtering and batching work as in fetch(int,
     * ColumnSet).
     */
    public void fetch(int count, ProcedureParamSet parameters) throws CSException {
        if (resultSet == null)
            return;
        try {
            boolean more = false;
            for (int j = 0; j < count && (more = resultSet.next()); j++) {
                errorHandler.checkWarnings(resultSet);
                if ((specifiedOwner == null || specifiedOwner.equalsIgnoreCase(resultSet.getString("PROCEDURE_SCHEM"))) &&
                        (specifiedIdentifier == null || specifiedIdentifier.equalsIgnoreCase(resultSet.getString("PROCEDURE_NAME")))) {
                    short dataType = resultSet.getShort("DATA_TYPE");
                    String typeName = resultSet.getString("TYPE_NAME");
                    long precision = resultSet.getLong("PRECISION");
                    if (resultSet.wasNull())
                        precision = resultSet.getLong("LENGTH");
                    DescriptionHolder descriptionholder = new DescriptionHolder(dataType,
                            typeName, SQLType.SQL_Unsupported, isTypeUnsigned(dataType, typeName), precision, resultSet.getShort("SCALE"));
                    normalizeDescription(descriptionholder);
                    parameters.addItem(resultSet.getString("COLUMN_NAME"),
                            descriptionholder.sqlType, getMode(resultSet.getShort("COLUMN_TYPE")), descriptionholder.columnSize,
                            descriptionholder.displaySize, descriptionholder.decimalDigits,
                            resultSet.getShort("NULLABLE") == DatabaseMetaData.procedureNullable, descriptionholder.isUnsigned);
                }
            }

            if (!more) {
                resultSet.close();
                resultSet = null;
                specifiedOwner = null;
                specifiedIdentifier = null;
            }
        } catch (SQLException sqlexception) {
            throw errorHandler.getErrors(sqlexception);
        }
    }

    static {
        // Keys are the exact upper-case setting values. TreeMap compares them case-sensitively, so
        // "read committed" does not match.
        isolationCodes = new TreeMap();
        isolationCodes.put("READ UNCOMMITTED", new Integer(Connection.TRANSACTION_READ_UNCOMMITTED));
        isolationCodes.put("READ COMMITTED", new Integer(Connection.TRANSACTION_READ_COMMITTED));
        isolationCodes.put("REPEATABLE READ", new Integer(Connection.TRANSACTION_REPEATABLE_READ));
        isolationCodes.put("SERIALIZABLE", new Integer(Connection.TRANSACTION_SERIALIZABLE));
    }
}
