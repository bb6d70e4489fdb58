// Stand-in for the connection server's list of the errors and warnings of a session.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.CSException;

import java.util.ArrayList;
import java.util.List;

public class ErrorList {
    private final List m_errors = new ArrayList();

    public void add(CSException error) {
        m_errors.add(error);
    }

    public List items() {
        return m_errors;
    }
}
