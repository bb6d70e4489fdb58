/*
 * Runs a compiled query: execute yields records, getCount gives their number, and projectsFiles
 * tells whether file data was selected.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.db.IRecordIterator;

public interface IQuery
{  
  public abstract IRecordIterator execute(boolean enableFiles)
    throws OMException;
  
  public abstract int getCount()
    throws OMException;
  
  public abstract boolean projectsFiles();
}
