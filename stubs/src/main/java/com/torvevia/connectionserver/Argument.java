// Stand-in for the connection server's SQL-template argument.
package com.torvevia.connectionserver;

public class Argument {
    private final String m_value;

    private Argument(String value) {
        m_value = value;
    }

    public static Argument getInstance(String value) {
        return new Argument(value);
    }

    public String toString() {
        return m_value;
    }
}
