/*
 * Pairs an open JDBC connection with the key it is pooled under and its pool time, which the pool
 * reads through getKey and getDuration. The key comes from computeKey, setDuration can reset the
 * duration, and closeConnection closes the wrapped connection itself.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.datasources.ddk.PooledConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A JDBC connection as the connection pool keeps it: the key it is shared under and the time it
 * stays in the pool once released.
 */
public class JDBCConnection implements PooledConnection {
    private Object key;
    private int duration;
    private Connection connection;

    /**
     * The pool key of a URL and connection properties: a copy, so a later change of the properties
     * does not change the key, and equal only for the same URL and the same properties (credentials
     * included).
     */
    public static Object computeKey(String url, Properties properties) {
        // The list's equals and hashCode come from its elements, so the key works in hash maps:
        // two calls with url "jdbc:a" and {user=x} give equal lists. TreeMap(Map) throws
        // NullPointerException for null properties, and defaults held behind the Properties are
        // not copied.
        return Arrays.asList(new Object[]{url, new TreeMap(properties)});
    }

    /**
     * @param key pool key (computeKey)
     * @param duration pool time, in minutes
     * @param connection the open JDBC connection
     */
    public JDBCConnection(Object key, int duration, Connection connection) {
        this.key = key;
        this.duration = duration;
        this.connection = connection;
    }

    public Object getKey() {
        return key;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Sets the pool time again, when a pooled connection is taken anew
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Connection getConnection() {
        return connection;
    }

    public void closeConnection() throws SQLException {
        connection.close();
    }
}
