/*
 * Hands a driver connection back unchanged: getConnection returns the very object it is given, so
 * anything a caller does to the result, such as closing it, acts on the driver's own connection.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.java.drivers.Context;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The JDBC API level the driver works at. Connections are used at the level the JDBC driver gives
 * them, so a connection is handed back as it is.
 */
public class JDBCAPI {
    private Context context;

    public JDBCAPI(Context context) {
        this.context = context;
    }

    /**
     * The connection the driver works with for a connection from the JDBC driver
     * @param connection the JDBC driver's connection
     * @return java.sql.Connection
     * @throws SQLException
     */
    public Connection getConnection(Connection connection) throws SQLException {
        // A null argument is returned as null, and no SQLException is thrown here.
        return connection;
    }
}
