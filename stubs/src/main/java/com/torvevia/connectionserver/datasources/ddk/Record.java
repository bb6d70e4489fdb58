// Stand-in for the connection layer's fetched row: the column values in column order.
package com.torvevia.connectionserver.datasources.ddk;

import java.util.ArrayList;
import java.util.List;

public class Record {
    private final List m_values = new ArrayList();

    public void add(Object value) {
        m_values.add(value);
    }

    public List values() {
        return m_values;
    }

    public String toString() {
        return m_values.toString();
    }
}
