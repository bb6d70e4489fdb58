// Stand-in for the connection server's SQL-sentence identifier.
package com.torvevia.connectionserver;

public class RssID {
    private final String m_name;

    private RssID(String name) {
        m_name = name;
    }

    public static RssID getInstance(String name) {
        return new RssID(name);
    }

    public String toString() {
        return m_name;
    }
}
