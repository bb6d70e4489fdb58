// Stand-in for the connection layer's connection-profile writer: prints sections and name/value lines.
package com.torvevia.connectionserver.datasources.ddk;

import java.io.PrintStream;

public class ProfileLogger {
    private final PrintStream m_out;

    public ProfileLogger(PrintStream out) {
        m_out = out;
    }

    public void writeInformation(String section) {
        m_out.println("[" + section + "]");
    }

    public void writeInformation(String name, String value) {
        m_out.println("  " + name + ": " + value);
    }
}
