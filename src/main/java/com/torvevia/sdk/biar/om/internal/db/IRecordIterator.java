/*
 * Cursor over ObjectRecords whose calls may throw StorageException. asCollectionsIterator gives a
 * java.util.Iterator view, and ReaderThread closes the cursor in a finally block once reading
 * ends.
 */
package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.sdk.biar.om.OMException;

import java.util.Iterator;

public interface IRecordIterator
{
  boolean hasNext() throws OMException.StorageException;
  
  ObjectRecord next() throws OMException.StorageException;
  
  void remove() throws OMException.StorageException;
  
  void update(ObjectRecord obj) throws OMException.StorageException;
  
  void close() throws OMException.StorageException;
  
  Iterator asCollectionsIterator();
}
