// Stand-in for the connection layer's driver configuration: named entries read from an XML properties resource (or given entries); an entry that is not there throws.
package com.torvevia.connectionserver.datasources.ddk;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

public class DriverConfiguration {
    private final Properties m_entries;

    public DriverConfiguration(Properties entries) {
        m_entries = entries;
    }

    /** Reads the entries from an XML properties resource on the class path. */
    public DriverConfiguration(String resource) throws IOException {
        this(load(resource));
    }

    public static Properties load(String resource) throws IOException {
        InputStream in = DriverConfiguration.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
            throw new IOException("driver configuration not found: " + resource);
        try {
            Properties entries = new Properties();
            entries.loadFromXML(in);
            return entries;
        } finally {
            in.close();
        }
    }

    public String getString(String key) throws CSException {
        String value = m_entries.getProperty(key);
        if (value == null)
            throw new CSException(Status.Fatal, ErrorID.E_CONFIGURATION_ENTRY_NOT_FOUND, key, null);
        return value.trim();
    }

    /** "true"/"yes" or "false"/"no", any case. */
    public boolean getBoolean(String key) throws CSException {
        String value = getString(key);
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no"))
            return false;
        throw new CSException(Status.Fatal, ErrorID.E_CONFIGURATION_ENTRY_NOT_FOUND,
                key + " is not a boolean: " + value, null);
    }

    /** An entry read as an object is a property list (name=value lines); each call gives a new copy. */
    public Object getObject(String key) throws CSException {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(getString(key)));
        } catch (IOException e) {
            throw new CSException(Status.Fatal, ErrorID.E_CONFIGURATION_ENTRY_NOT_FOUND, key, e);
        }
        return properties;
    }
}
