/*
 * Describes one table column by name, Type and optional length, and converts values for it using
 * the JDBC type code that the Type reports. getColumnDecl renders the column's DDL fragment and
 * getColumnValue reads the same-named property from an IInfoObject. setColumn and updateColumn
 * bind that value into a PreparedStatement parameter or an updatable ResultSet column. Each switch
 * covers the same eleven java.sql.Types codes and throws Error for any other code it reaches.
 */
package com.torvevia.sdk.biar.om.internal.db;

import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.properties.IProperty;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class ColumnDescriptor
{
  private String m_name;
  private Type m_type;
  /**
   * Only meaningful for sized types; unsized columns keep 0, and getColumnDecl prints the length
   * only for CHAR and VARCHAR.
   */
  private int m_length;
  
  public ColumnDescriptor(String name, Type type)
  {
    this(name, type, 0, false);
  }
  
  public ColumnDescriptor(String name, Type type, int length)
  {
    this(name, type, length, true);
  }
  
  public ColumnDescriptor(String name, Type type, int length, boolean sized)
  {
    // The sized flag must agree with the type's isSized(), so the two-argument constructor accepts
    // only unsized types and the three-argument one only sized types. A sized type also needs a
    // positive length, so for example a length of 0 is rejected.
    if (type.isSized() != sized) throw new IllegalArgumentException(type.toString());
    if (sized && length <= 0) throw new IllegalArgumentException("Invalid length: " + length + '.');
    m_name = name;
    m_type = type;
    m_length = length;
  }
  
  public String getName()
  {
    return m_name;
  }
  
  /**
   * Obtains the column declaration for this <code>ColumnDescriptor</code>.
   * @return the column declaration for this <code>ColumnDescriptor</code>.
   */
  public String getColumnDecl()
  {
    // For example, a VARCHAR column named TITLE with length 64 yields TITLE VARCHAR(64), while a
    // TIMESTAMP column yields just its name followed by TIMESTAMP.
    StringBuffer buf = new StringBuffer(m_name).append(' ');
    switch (m_type.getSQLTypeCode())
    {
      case Types.BIGINT:
        buf.append("BIGINT");
        break;
      case Types.SMALLINT:
        buf.append("SMALLINT");
        break;
      case Types.CHAR:
        buf.append("CHAR(").append(m_length).append(')');
        break;
      case Types.DATE:
        buf.append("DATE");
        break;
      case Types.DOUBLE:
        buf.append("DOUBLE");
        break;
      case Types.FLOAT:
        buf.append("FLOAT");
        break;
      case Types.INTEGER:
        buf.append("INTEGER");
        break;
      case Types.LONGVARCHAR:
        buf.append("LONG VARCHAR");
        break;
      case Types.TIME:
        buf.append("TIME");
        break;
      case Types.TIMESTAMP:
        buf.append("TIMESTAMP");
        break;
      case Types.VARCHAR:
        buf.append("VARCHAR(").append(m_length).append(')');
        break;
      default:
        throw new Error();
    }
    return buf.toString();
  }
  
  /**
   * The column name doubles as the property name. A null object, a missing property or a null
   * value all give null, which setColumn and updateColumn write as SQL NULL.
   */
  public Object getColumnValue(IInfoObject obj)
  {
    if (obj != null)
    {
      IProperty prop = obj.properties().getProperty(m_name);
      if (prop != null)
      {
        Object value = prop.getValue();
        if (value != null) return value;
      }
    }
    return null;
  }
  
  public void setColumn(Object value, PreparedStatement stmt, int index) throws SQLException
  {
    int sqlType = m_type.getSQLTypeCode();
    // Null is bound with setNull and the column's type code, so no cast below ever sees null.
    if (value == null)
    {
      stmt.setNull(index, sqlType);
    }
    else
    {
      // Each branch casts to the boxed type it expects, so a value of another class fails with
      // ClassCastException. DATE, TIME and TIMESTAMP accept any java.util.Date and carry over its
      // millisecond value.
      switch (sqlType)
      {
        case Types.BIGINT:
          stmt.setLong(index, ((Long) value).longValue());
          break;
        case Types.SMALLINT:
          stmt.setShort(index, toShort(value));
          break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          stmt.setString(index, (String) value);
          break;
        case Types.DATE:
          stmt.setDate(index, new Date(((java.util.Date) value).getTime()));
          break;
        case Types.DOUBLE:
          stmt.setDouble(index, ((Double) value).doubleValue());
          break;
        case Types.FLOAT:
          stmt.setFloat(index, ((Float) value).floatValue());
          break;
        case Types.INTEGER:
          stmt.setInt(index, ((Integer) value).intValue());
          break;
        case Types.TIME:
          stmt.setTime(index, new Time(((java.util.Date) value).getTime()));
          break;
        case Types.TIMESTAMP:
          stmt.setTimestamp(index, new Timestamp(((java.util.Date) value).getTime()));
          break;
        default:
          throw new Error();
      }
    }
  }
  
  public void updateColumn(Object value, ResultSet result, int index) throws SQLException
  {
    // Mirrors setColumn for an updatable ResultSet row; updateNull needs no type code, so a null
    // value skips the switch entirely.
    if (value == null)
    {
      result.updateNull(index);
    }
    else
    {
      switch (m_type.getSQLTypeCode())
      {
        case Types.BIGINT:
          result.updateLong(index, ((Long) value).longValue());
          break;
        case Types.SMALLINT:
          result.updateShort(index, toShort(value));
          break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          result.updateString(index, (String) value);
          break;
        case Types.DATE:
          result.updateDate(index, new Date(((java.util.Date) value).getTime()));
          break;
        case Types.DOUBLE:
          result.updateDouble(index, ((Double) value).doubleValue());
          break;
        case Types.FLOAT:
          result.updateFloat(index, ((Float) value).floatValue());
          break;
        case Types.INTEGER:
          result.updateInt(index, ((Integer) value).intValue());
          break;
        case Types.TIME:
          result.updateTime(index, new Time(((java.util.Date) value).getTime()));
          break;
        case Types.TIMESTAMP:
          result.updateTimestamp(index, new Timestamp(((java.util.Date) value).getTime()));
          break;
        default:
          throw new Error();
      }
    }
  }
  
  /**
   * SMALLINT accepts a Byte (widened), a Boolean (true to 1, false to 0) or a Short. For example,
   * Boolean.TRUE becomes 1, and any other class fails the Short cast.
   */
  private static short toShort(Object value)
  {
    return value instanceof Byte ? ((Byte) value).shortValue() : value instanceof Boolean ? ((Boolean) value).booleanValue() ? (short) 1 : (short) 0 : ((Short) value).shortValue();
  }
}
