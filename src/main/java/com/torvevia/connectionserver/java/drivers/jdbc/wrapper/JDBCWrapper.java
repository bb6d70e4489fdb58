/*
 * Adapts DriverManager to DriverWrapper: initialize records the registered driver that accepts a
 * URL, getConnection delegates to DriverManager, and close deregisters whatever initialize
 * recorded, so deregistration only happens after a successful initialize.
 */
package com.torvevia.connectionserver.java.drivers.jdbc.wrapper;

import com.torvevia.connectionserver.java.drivers.jdbc.DriverWrapper;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCWrapper implements DriverWrapper {
    private Driver jdbcDriver = null;

    public void initialize(String className, String url) throws ClassNotFoundException, SQLException {
        // Only keep a handle on the driver when it was loaded by this wrapper's class loader
        if (Class.forName(className).getClassLoader() == this.getClass().getClassLoader()) {
            // If no registered driver accepts url, getDriver throws SQLException and jdbcDriver
            // stays null.
            jdbcDriver = DriverManager.getDriver(url);
        }
    }

    public void close() {
        try {
            if (jdbcDriver != null) {
                DriverManager.deregisterDriver(jdbcDriver);
            }
        } catch (Throwable e) {
            // deregistration failures are ignored
        } finally {
            // Clearing the field makes a second close a no-op.
            jdbcDriver = null;
        }
    }

    public Connection getConnection(String url) throws SQLException {
        // Connections are resolved by DriverManager whether or not initialize recorded a driver.
        return DriverManager.getConnection(url);
    }

    public Connection getConnection(String url, Properties props) throws SQLException {
        return DriverManager.getConnection(url, props);
    }
}
