/*
 * Holds one compiled query: its SQL text, a filter that each returned record must also pass, an
 * optional count statement, and whether file data is projected. execute and getCount first ask the
 * filter whether it rejects everything. If it does, they answer locally with an empty iterator or
 * zero and never reach the dispatch. Otherwise they hand this query to the dispatch, which can
 * read its parts through the getters below.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.db.CollectionsAdapter;
import com.torvevia.sdk.biar.om.internal.db.IQueryDispatch;
import com.torvevia.sdk.biar.om.internal.db.IRecordIterator;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Query implements IQuery
{
  /**
   * Built by QueryCompiler.createQuery. countQuery is null unless the filter accepts every record.
   */
  Query(IQueryDispatch dispatch, String sqlText, IFilter filter, String countQuery, boolean projectsFiles)
  {

    m_dispatch = dispatch;
    m_sqlText = sqlText;
    m_filter = filter;
    m_countQuery = countQuery;
    m_projectsFiles = projectsFiles;
  }
  
  // Execute ***************************************************************************************
  
  public IRecordIterator execute(boolean enableFiles)
    throws OMException
  {
    if (m_filter.alwaysRejects())
      return NULL_ITERATOR;
    
    return m_dispatch.query(this, enableFiles);
  }
  
  // Get Count *************************************************************************************
  
  public int getCount()
    throws OMException
  {
    if (m_filter.alwaysRejects())
      return 0;
    
    return m_dispatch.count(this);
  }
  
  // For ODB ***************************************************************************************
  
  public String getCountQuery()
  {
    return m_countQuery;
  }
  
  public IFilter getFilter()
  {
    return m_filter;
  }

  public String getSQLText()
  {

    return m_sqlText;
  }
  
  public boolean projectsFiles()
  {

    return m_projectsFiles;
  }
  
  // ***********************************************************************************************
  
  private static IRecordIterator NULL_ITERATOR = new IRecordIterator()
  {
    // The shared empty iterator holds no state, so closing it does nothing. hasNext is always
    // false, and next, remove and update all throw NoSuchElementException.
    public void close()
    {
      // Nothing to do.
    }
    
    public boolean hasNext()
    {
      return false;
    }
    
    public ObjectRecord next()
    {
      throw new NoSuchElementException();
    }
    
    public void remove()
    {
      throw new NoSuchElementException();
    }
    
    public void update(ObjectRecord record)
    {
      throw new NoSuchElementException();
    }

    public Iterator asCollectionsIterator()
    {

      // Wraps this iterator so java.util.Iterator callers see the same empty sequence.
      return new CollectionsAdapter(this);
    }
    
  };
  
  // ***********************************************************************************************

  private final IQueryDispatch m_dispatch;

  private final String m_sqlText;

  private final IFilter m_filter;

  private final String m_countQuery;
  
  private final boolean m_projectsFiles;

}
