// Stand-in for the connection layer's row buffer that a fetch fills.
package com.torvevia.connectionserver.datasources.ddk;

import java.util.ArrayList;
import java.util.List;

public class RecordSet {
    private final List m_records = new ArrayList();

    public Record nextRecord() {
        Record record = new Record();
        m_records.add(record);
        return record;
    }

    public List records() {
        return m_records;
    }
}
