/*
 * Declares read access to stored ObjectRecords: membership tests, single reads and bulk reads
 * keyed by int id or by cuid string, full or per-kind iteration through IRecordIterator, a record
 * count and query compilation. Every storage operation may throw StorageException; compile instead
 * reports ParseException, and close declares no checked exception.
 */
package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.query.IQuery;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.torvevia.sdk.biar.om.internal.query.QueryParser;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface IReadOnlyView
{
  IQuery compile(QueryParser parser) throws ParseException;
  
  boolean contains(int id) throws OMException.StorageException;
  
  boolean contains(String cuid) throws OMException.StorageException;
  
  /**
   * The bulk forms take plain Iterators of keys and return a Set or List rather than an
   * IRecordIterator.
   */
  Set containedIds(Iterator ids) throws OMException.StorageException;
  
  Set containedCuids(Iterator cuids) throws OMException.StorageException;
  
  ObjectRecord read(int id, boolean cacheable) throws OMException.StorageException;
  
  ObjectRecord read(String cuid, boolean cacheable) throws OMException.StorageException;
  
  /**
   * The two readAll and readAllKind overloads differ only by an extra readOnly argument.
   */
  IRecordIterator readAll(boolean cacheable) throws OMException.StorageException;
  
  IRecordIterator readAll(boolean cacheable, boolean readOnly) throws OMException.StorageException;
  
  List readAllIds(Iterator ids, boolean cacheable) throws OMException.StorageException;
  
  List readAllCuids(Iterator cuids, boolean cacheable) throws OMException.StorageException;
  
  IRecordIterator readAllKind(String kind, boolean cacheable) throws OMException.StorageException;
  
  IRecordIterator readAllKind(String kind, boolean cacheable, boolean readOnly) throws OMException.StorageException;
  
  void close();
  
  int size() throws OMException.StorageException;
}
