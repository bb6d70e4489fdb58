/*
 * Wraps an IRecordIterator as a java.util.Iterator, forwarding each call and rethrowing any
 * StorageException as IterationFailedException. That exception must be unchecked, since these
 * methods declare no checked exceptions.
 */
package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.sdk.biar.om.IterationFailedException;
import com.torvevia.sdk.biar.om.OMException;

import java.util.Iterator;

public class CollectionsAdapter implements Iterator
{
  private IRecordIterator m_itr;
  
  public CollectionsAdapter(IRecordIterator itr)
  {
    m_itr = itr;
  }
  
  /**
   * hasNext can throw as well, because IRecordIterator.hasNext declares StorageException.
   */
  public boolean hasNext()
  {
    try
    {
      return m_itr.hasNext();
    }
    catch (OMException.StorageException omse)
    {
      throw new IterationFailedException(omse);
    }
  }
  
  public Object next()
  {
    try
    {
      return m_itr.next();
    }
    catch (OMException.StorageException omse)
    {
      throw new IterationFailedException(omse);
    }
  }
  
  public void remove()
  {
    try
    {
      m_itr.remove();
    }
    catch (OMException.StorageException omse)
    {
      throw new IterationFailedException(omse);
    }
  }
}
