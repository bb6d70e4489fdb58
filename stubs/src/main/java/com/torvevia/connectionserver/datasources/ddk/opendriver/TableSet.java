// Stand-in for the connection layer's list of tables that a catalog fetch fills.
package com.torvevia.connectionserver.datasources.ddk.opendriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableSet {
    private final List m_items = new ArrayList();

    public void addItem(String qualifier, String owner, String name, String type, String remarks) {
        m_items.add(Arrays.asList(new String[]{qualifier, owner, name, type, remarks}));
    }

    public List items() {
        return m_items;
    }
}
