// Stand-in for the connection server's ordered SQL-template arguments (%1, %2, ... in a sentence).
package com.torvevia.connectionserver;

import java.util.ArrayList;
import java.util.List;

public class ArgumentSet {
    private final List m_arguments = new ArrayList();

    public static ArgumentSet getInstance() {
        return new ArgumentSet();
    }

    public void add(Argument argument) {
        m_arguments.add(argument);
    }

    public int size() {
        return m_arguments.size();
    }

    /** @param i 1-based position, as in the sentence's %i */
    public Argument get(int i) {
        return (Argument) m_arguments.get(i - 1);
    }
}
