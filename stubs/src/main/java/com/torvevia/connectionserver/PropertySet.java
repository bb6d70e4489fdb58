// Stand-in for the connection server's session properties (POOL_TIME, ARRAY_FETCH_SIZE, TRANSACTION_TYPE, ...).
package com.torvevia.connectionserver;

import java.util.HashMap;
import java.util.Map;

public class PropertySet {
    public enum IdentifierCase { SensitiveCase, LowerCase, UpperCase, MixedCase }

    public enum TransactionType { None, AutoCommit, Transactional }

    public enum AuthenticationMode { ConfiguredIdentity, DatabaseMapping }

    /** The date and time formats of the session, read from DATE_FORMAT, TIME_FORMAT, TIMESTAMP_FORMAT. */
    public class Locale {
        public String DateFormat() {
            return (String) getProperty("DATE_FORMAT");
        }

        public String TimeFormat() {
            return (String) getProperty("TIME_FORMAT");
        }

        public String TimeStampFormat() {
            return (String) getProperty("TIMESTAMP_FORMAT");
        }
    }

    private final Map m_values = new HashMap();

    public Object getProperty(String name) {
        return m_values.get(name);
    }

    /** 0 when unset. */
    public int getIntProperty(String name) {
        Object value = m_values.get(name);
        return value == null ? 0 : ((Integer) value).intValue();
    }

    /** false when unset. */
    public boolean getBooleanProperty(String name) {
        return Boolean.TRUE.equals(m_values.get(name));
    }

    /** The origin code is kept by the connection server for its own use; this stand-in does not use it. */
    public void setProperty(String name, byte origin, Object value) {
        m_values.put(name, value);
    }

    public void setIntProperty(String name, byte origin, int value, boolean overwrite) {
        if (overwrite || !m_values.containsKey(name))
            m_values.put(name, Integer.valueOf(value));
    }

    public void setStringProperty(String name, byte origin, String value) {
        m_values.put(name, value);
    }

    public void setBooleanProperty(String name, byte origin, boolean value) {
        m_values.put(name, Boolean.valueOf(value));
    }

    public Locale getLocale() {
        return new Locale();
    }

    public String toString() {
        return m_values.toString();
    }
}
