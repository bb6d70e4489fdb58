// Stand-in for the connection server's description of a result column, with the Java type it is read as.
package com.torvevia.connectionserver;

public class ColumnDescription {
    private final String m_name;
    private final SQLType m_sqlType;
    private final JAVAType m_javaType;
    private final long m_precision;
    private final short m_scale;

    public ColumnDescription(String name, SQLType sqlType, JAVAType javaType, long precision, short scale) {
        m_name = name;
        m_sqlType = sqlType;
        m_javaType = javaType;
        m_precision = precision;
        m_scale = scale;
    }

    public JAVAType JAVADataType() {
        return m_javaType;
    }

    public String toString() {
        return m_name + " " + m_sqlType + "(" + m_precision + "," + m_scale + ") as " + m_javaType;
    }
}
