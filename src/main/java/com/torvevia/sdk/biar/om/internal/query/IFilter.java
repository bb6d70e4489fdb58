package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.db.IReadOnlyView;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;

/**
 * The part of a query that the SQL cannot express: it decides record by record whether a record
 * the SQL selected belongs to the result.
 */
public interface IFilter
{
  /**
   * Returns whether the record belongs to the result. The view is used to read related records,
   * such as the record's parents.
   */
  public abstract boolean accept(ObjectRecord record, IReadOnlyView odb)
    throws OMException.StorageException;
  
  /**
   * True when accept returns true for every record, so the filter need not be called.
   */
  public abstract boolean alwaysAccepts();
  
  /**
   * True when accept returns false for every record, so the query need not be run.
   */
  public abstract boolean alwaysRejects();
}
