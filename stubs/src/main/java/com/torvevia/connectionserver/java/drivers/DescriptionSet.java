// Stand-in for the connection server's result-column descriptions: each added column gets the Java type the server reads its values as.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.ColumnDescription;
import com.torvevia.connectionserver.JAVAType;
import com.torvevia.connectionserver.SQLType;

import java.util.ArrayList;
import java.util.List;

public class DescriptionSet implements com.torvevia.connectionserver.datasources.ddk.DescriptionSet {
    private final List m_items = new ArrayList();
    private int m_next = 0;

    public void addItem(String label, SQLType type, long precision, long displaySize, short scale,
                        boolean nullable, boolean unsigned) {
        m_items.add(new ColumnDescription(label, type, javaType(type), precision, scale));
    }

    static JAVAType javaType(SQLType type) {
        switch (type) {
            case SQL_Binary: case SQL_VarBinary: case SQL_LongVarBinary: return JAVAType.JAVA_Binary;
            case SQL_TinyInt: return JAVAType.JAVA_Byte;
            case SQL_SmallInt: return JAVAType.JAVA_Short;
            case SQL_Integer: return JAVAType.JAVA_Int;
            case SQL_BigInt: return JAVAType.JAVA_Long;
            case SQL_Real: return JAVAType.JAVA_Float;
            case SQL_Float: case SQL_Double: return JAVAType.JAVA_Double;
            case SQL_Decimal: case SQL_Numeric: return JAVAType.JAVA_BigDecimal;
            case SQL_Time: return JAVAType.JAVA_Time;
            case SQL_Date: return JAVAType.JAVA_Date;
            case SQL_TimeStamp: return JAVAType.JAVA_Timestamp;
            default: return JAVAType.JAVA_String; // characters, bit, XML
        }
    }

    public int size() {
        return m_items.size();
    }

    public ColumnDescription nextDescription() {
        return m_next < m_items.size() ? (ColumnDescription) m_items.get(m_next++) : null;
    }

    public List items() {
        return m_items;
    }
}
