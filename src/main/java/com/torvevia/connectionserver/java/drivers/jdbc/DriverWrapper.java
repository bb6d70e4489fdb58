package com.torvevia.connectionserver.java.drivers.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Interface to be implemented by the different component drivers
 */
public interface DriverWrapper {
    
    /**
     * Init the driver 
     * @param driverClassName driver class name to load
     * @param driverPath connector jar path
     * @throws ClassNotFoundException 
     * @throws SQLException 
     */
    void initialize(String driverClassName, String driverPath) throws ClassNotFoundException, SQLException;
    
    /**
     * Release allocated resources
     */
    void close();    
    
    /**
     * Open a DB connection
     * @param connectionUrl
     * @return java.sql.Connection
     * @throws SQLException
     */
    Connection getConnection(String connectionUrl) throws SQLException;
    
    /**
     *  Open a DB connection
     * @param safeConnectionUrl
     * @param connectionProperties
     * @return java.sql.Connection
     * @throws SQLException
     */
    Connection getConnection(String safeConnectionUrl, Properties connectionProperties) throws SQLException;   
}
