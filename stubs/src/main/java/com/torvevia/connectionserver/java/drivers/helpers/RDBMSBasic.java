// Stand-in for the connection server's base class of relational drivers: context, configuration, pool, statement limits, identifier escaping and the JDBC-to-connection-server type mapping.
package com.torvevia.connectionserver.java.drivers.helpers;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.SQLType;
import com.torvevia.connectionserver.Status;
import com.torvevia.connectionserver.datasources.ddk.ConnectionPool;
import com.torvevia.connectionserver.datasources.ddk.DBDriver;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;
import com.torvevia.connectionserver.java.drivers.CSError;
import com.torvevia.connectionserver.java.drivers.Context;

import java.sql.Types;

public abstract class RDBMSBasic implements DBDriver {
    private final Context m_context;
    private final ConnectionPool m_connectionPool;
    private boolean m_connected = false; // the session state kept for the connection server
    private int m_maxRows = 0;
    private int m_queryTimeOut = 0;
    private int m_arrayFetchSize = 0;

    protected RDBMSBasic(Context context, ConnectionPool connectionPool) throws CSException {
        m_context = context;
        m_connectionPool = connectionPool;
    }

    protected DriverConfiguration Configuration() {
        return m_context.getConfiguration();
    }

    protected Context Context() {
        return m_context;
    }

    protected ConnectionPool connectionPool() {
        return m_connectionPool;
    }

    protected void setConnected(boolean connected) {
        m_connected = connected;
    }

    protected void setMaxRows(int maxRows) { m_maxRows = maxRows; }
    protected int maxRows() { return m_maxRows; }
    protected boolean maxRowsSupported() { return m_maxRows > 0; }

    protected void setQueryTimeOut(int seconds) { m_queryTimeOut = seconds; }
    protected int queryTimeOut() { return m_queryTimeOut; }
    protected boolean queryTimeOutSupported() { return m_queryTimeOut > 0; }

    protected void setArrayFetchSize(int size) { m_arrayFetchSize = size; }
    protected int arrayFetchSize() { return m_arrayFetchSize; }
    protected boolean arrayFetchSupported() { return m_arrayFetchSize > 0; }

    /**
     * Puts escape before each occurrence of escape itself and of each pattern in id; an empty or null
     * escape leaves id as it is. With a quote string as escape and no patterns, embedded quotes are doubled.
     */
    protected String normalizeIdentifier(String escape, String[] patterns, String id) {
        if (escape == null || escape.length() == 0)
            return id;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < id.length(); ) {
            String special = id.startsWith(escape, i) ? escape : null;
            for (int p = 0; special == null && patterns != null && p < patterns.length; p++)
                if (id.startsWith(patterns[p], i))
                    special = patterns[p];
            if (special != null) {
                sb.append(escape).append(special);
                i += special.length();
            } else {
                sb.append(id.charAt(i++));
            }
        }
        return sb.toString();
    }

    /** The connection server's type of a java.sql.Types code; typeName is used for vendor types (OTHER). */
    protected SQLType JDBCToCSSQL(int jdbcType, String typeName) throws CSException {
        switch (jdbcType) {
            case Types.CHAR: case Types.NCHAR: return SQLType.SQL_Char;
            case Types.VARCHAR: case Types.NVARCHAR: return SQLType.SQL_VarChar;
            case Types.LONGVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
                return SQLType.SQL_LongVarChar;
            case Types.BINARY: return SQLType.SQL_Binary;
            case Types.VARBINARY: return SQLType.SQL_VarBinary;
            case Types.LONGVARBINARY: case Types.BLOB: return SQLType.SQL_LongVarBinary;
            case Types.BIT: case Types.BOOLEAN: return SQLType.SQL_Bit;
            case Types.TINYINT: return SQLType.SQL_TinyInt;
            case Types.SMALLINT: return SQLType.SQL_SmallInt;
            case Types.INTEGER: return SQLType.SQL_Integer;
            case Types.BIGINT: return SQLType.SQL_BigInt;
            case Types.DECIMAL: return SQLType.SQL_Decimal;
            case Types.NUMERIC: return SQLType.SQL_Numeric;
            case Types.REAL: return SQLType.SQL_Real;
            case Types.FLOAT: return SQLType.SQL_Float;
            case Types.DOUBLE: return SQLType.SQL_Double;
            case Types.TIME: case Types.TIME_WITH_TIMEZONE: return SQLType.SQL_Time;
            case Types.DATE: return SQLType.SQL_Date;
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return SQLType.SQL_TimeStamp;
            case Types.SQLXML: return SQLType.SQL_Xml;
            case Types.OTHER:
                // Vendor types with a text form (uuid, json, interval, inet, ...) are read as text.
                if (typeName != null && typeName.length() != 0)
                    return SQLType.SQL_VarChar;
                break;
        }
        throw CSError.getInstance(Status.Fatal, ErrorID.E_NONSUPPORTED_TYPE, jdbcType + " " + typeName);
    }

    /**
     * The loader of the middleware for this network layer and database. Here the JDBC drivers are on
     * the class path, so it is the parent.
     */
    protected ClassLoader getClassLoader(String networkLayer, String database, ClassLoader parent) {
        return parent;
    }
}
