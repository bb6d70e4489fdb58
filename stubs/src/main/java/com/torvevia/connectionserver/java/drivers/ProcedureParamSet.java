// Stand-in for the connection server's list of procedure parameters that a catalog fetch fills.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.Mode;
import com.torvevia.connectionserver.SQLType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcedureParamSet {
    private final List m_items = new ArrayList();

    public void addItem(String name, SQLType type, Mode mode, long precision, long displaySize, short scale,
                        boolean nullable, boolean unsigned) {
        m_items.add(Arrays.asList(new Object[]{name, type, mode, Long.valueOf(precision), Long.valueOf(displaySize),
                Short.valueOf(scale), Boolean.valueOf(nullable), Boolean.valueOf(unsigned)}));
    }

    public List items() {
        return m_items;
    }
}
