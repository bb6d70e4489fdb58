/*
 * Adds writes to the read-only view: write, insert and update each take one record or an Iterator
 * of records, deletes go by id or cuid, and clear takes no arguments. All of these may throw
 * StorageException.
 */
package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.sdk.biar.om.OMException;

import java.util.Iterator;

public interface IView extends IReadOnlyView
{
  void write(ObjectRecord obj) throws OMException.StorageException;
  
  void writeAll(Iterator objs) throws OMException.StorageException;
  
  void insert(ObjectRecord obj) throws OMException.StorageException;
  
  void insertAll(Iterator objs) throws OMException.StorageException;
  
  void update(ObjectRecord obj) throws OMException.StorageException;
  
  void updateAll(Iterator objs) throws OMException.StorageException;
  
  /**
   * Single deletes return a boolean, while bulk deletes over an Iterator of keys return an int.
   */
  boolean delete(int id) throws OMException.StorageException;
  
  int deleteAllIds(Iterator ids) throws OMException.StorageException;
  
  boolean delete(String cuid) throws OMException.StorageException;
  
  int deleteAllCuids(Iterator cuids) throws OMException.StorageException;
  
  void clear() throws OMException.StorageException;
}
