// Stand-in for the connection server's statement parameter: a value (or null of a class) and its SQL type.
package com.torvevia.connectionserver;

public class Parameter {
    private final Object m_value;
    private final Class m_class;
    private final SQLType m_type;

    public Parameter(Object value, SQLType type) {
        this(value, value.getClass(), type);
    }

    /** A null value still names its class, which picks the JDBC type. */
    public Parameter(Object value, Class objectClass, SQLType type) {
        m_value = value;
        m_class = objectClass;
        m_type = type;
    }

    public boolean isNull() {
        return m_value == null;
    }

    public Class getObjectClass() {
        return m_class;
    }

    public SQLType getSQLType() {
        return m_type;
    }

    public Object getObject() {
        return m_value;
    }
}
