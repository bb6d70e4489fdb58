// Stand-in for the connection server's context of one driver instance: its configuration, session properties, credentials, SQL sentences and error list.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.PropertySet;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;

import java.util.Map;

public class Context implements com.torvevia.connectionserver.datasources.ddk.Context {
    private final DriverConfiguration m_configuration;
    private final PropertySet m_properties;
    private final Map m_credentials;
    private final String m_networkLayer;
    private final String m_database;
    private final RssDriver m_rssDriver;
    private final ErrorList m_errors = new ErrorList();

    public Context(DriverConfiguration configuration, PropertySet properties, Map credentials,
                   String networkLayer, String database) {
        m_configuration = configuration;
        m_properties = properties;
        m_credentials = credentials;
        m_networkLayer = networkLayer;
        m_database = database;
        m_rssDriver = new RssDriver(configuration);
    }

    public DriverConfiguration getConfiguration() {
        return m_configuration;
    }

    public PropertySet Properties() {
        return m_properties;
    }

    /** Keys AUTHENTICATION_MODE, USER, PASSWORD, URL, CLASS. */
    public Map getCredentials() {
        return m_credentials;
    }

    public RssDriver getRssDriver() {
        return m_rssDriver;
    }

    public String getNetworkLayer() {
        return m_networkLayer;
    }

    public String getDataBase() {
        return m_database;
    }

    public ErrorList getErrors() {
        return m_errors;
    }

    public ErrorList Errors() {
        return m_errors;
    }
}
