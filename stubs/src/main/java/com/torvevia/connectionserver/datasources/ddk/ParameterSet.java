// Stand-in for the connection layer's statement parameters, in parameter order.
package com.torvevia.connectionserver.datasources.ddk;

import com.torvevia.connectionserver.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterSet {
    private final List m_parameters = new ArrayList();

    public void add(Parameter parameter) {
        m_parameters.add(parameter);
    }

    public Iterator iterator() {
        return m_parameters.iterator();
    }

    public int size() {
        return m_parameters.size();
    }
}
