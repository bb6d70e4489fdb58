// Stand-in for the connection layer's list of owner names that a catalog fetch fills.
package com.torvevia.connectionserver.datasources.ddk.opendriver;

import java.util.ArrayList;
import java.util.List;

public class OwnerSet {
    private final List m_items = new ArrayList();

    public void addItem(String name) {
        m_items.add(name);
    }

    public List items() {
        return m_items;
    }
}
