package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.query.Query;

/**
 * Runs a compiled query against the database that compiled it. Query.execute and Query.getCount
 * call back through this.
 */
public interface IQueryDispatch
{
  /**
   * Returns the number of records the query selects.
   */
  int count(Query q) throws OMException.StorageException;
  
  /**
   * Returns an iterator over the records the query selects, with their annotations when
   * includeAnnotation is true.
   */
  IRecordIterator query(Query q, boolean includeAnnotation) throws OMException.StorageException;
}
