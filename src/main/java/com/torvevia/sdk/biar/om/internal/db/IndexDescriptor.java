/*
 * Describes an index on one column, with a name and a sort direction. The shorter constructors
 * default the name, and the one-argument form also makes the index ascending.
 */
package com.torvevia.sdk.biar.om.internal.db;

public class IndexDescriptor
{
  private String m_name;
  private ColumnDescriptor m_column;
  private boolean m_isAscending;
  
  public IndexDescriptor(ColumnDescriptor column)
  {
    this(null, column, true);
  }
  
  public IndexDescriptor(ColumnDescriptor column, boolean isAscending)
  {
    this(null, column, isAscending);
  }
  
  public IndexDescriptor(String name, ColumnDescriptor column, boolean isAscending)
  {
    // A null name becomes the column name plus _INDEX; for example, column CUID gives CUID_INDEX.
    if (name == null) name = column.getName() + "_INDEX";
    m_name = name;
    m_column = column;
    m_isAscending = isAscending;
  }
  
  public ColumnDescriptor getColumn()
  {
    return m_column;
  }
  
  public String getName()
  {
    return m_name;
  }
  
  public boolean isAscending()
  {
    return m_isAscending;
  }
}
