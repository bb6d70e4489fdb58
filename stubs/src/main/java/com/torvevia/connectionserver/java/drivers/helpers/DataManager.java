// Stand-in for the connection server's column readers: each field reads its column of the current row as its Java type and appends the value (null for SQL NULL) to the record.
package com.torvevia.connectionserver.java.drivers.helpers;

import com.torvevia.connectionserver.datasources.ddk.Record;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataManager {
    public abstract static class Field {
        protected final ResultSet m_resultSet;
        protected final int m_column;

        protected Field(ResultSet resultSet, int column) {
            m_resultSet = resultSet;
            m_column = column;
        }

        protected abstract Object read() throws SQLException;

        public void fetch(Record record) throws SQLException {
            Object value = read();
            record.add(m_resultSet.wasNull() ? null : value);
        }
    }

    public static class FieldString extends Field {
        public FieldString(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getString(m_column); }
    }

    public static class FieldBytes extends Field {
        public FieldBytes(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getBytes(m_column); }
    }

    public static class FieldByte extends Field {
        public FieldByte(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Byte.valueOf(m_resultSet.getByte(m_column)); }
    }

    public static class FieldShort extends Field {
        public FieldShort(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Short.valueOf(m_resultSet.getShort(m_column)); }
    }

    public static class FieldInt extends Field {
        public FieldInt(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Integer.valueOf(m_resultSet.getInt(m_column)); }
    }

    public static class FieldLong extends Field {
        public FieldLong(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Long.valueOf(m_resultSet.getLong(m_column)); }
    }

    public static class FieldFloat extends Field {
        public FieldFloat(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Float.valueOf(m_resultSet.getFloat(m_column)); }
    }

    public static class FieldDouble extends Field {
        public FieldDouble(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return Double.valueOf(m_resultSet.getDouble(m_column)); }
    }

    public static class FieldBigDecimal extends Field {
        public FieldBigDecimal(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getBigDecimal(m_column); }
    }

    public static class FieldTime extends Field {
        public FieldTime(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getTime(m_column); }
    }

    public static class FieldDate extends Field {
        public FieldDate(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getDate(m_column); }
    }

    public static class FieldTimestamp extends Field {
        public FieldTimestamp(ResultSet r, int c) { super(r, c); }
        protected Object read() throws SQLException { return m_resultSet.getTimestamp(m_column); }
    }
}
