// Stand-in for the connection server's list of table columns that a catalog fetch fills.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.SQLType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColumnSet implements com.torvevia.connectionserver.datasources.ddk.opendriver.ColumnSet {
    private final List m_items = new ArrayList();

    public void addItem(String name, SQLType type, long precision, long displaySize, short scale,
                        boolean nullable, boolean unsigned, String remarks) {
        m_items.add(Arrays.asList(new Object[]{name, type, Long.valueOf(precision), Long.valueOf(displaySize),
                Short.valueOf(scale), Boolean.valueOf(nullable), Boolean.valueOf(unsigned), remarks}));
    }

    public List items() {
        return m_items;
    }
}
