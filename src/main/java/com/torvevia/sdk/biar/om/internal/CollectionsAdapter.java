/*
 * Presents an IManagedObjectIterator as a java.util.Iterator by forwarding each call and turning
 * its checked OMException into an IterationFailedException, so it fits Iterator's method
 * signatures.
 */
package com.torvevia.sdk.biar.om.internal;

import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IterationFailedException;
import com.torvevia.sdk.biar.om.OMException;

import java.util.Iterator;

public class CollectionsAdapter implements Iterator {

  public CollectionsAdapter(IManagedObjectIterator itr) {
    m_itr = itr;
  }

  public boolean hasNext() {
    try {
      return m_itr.hasNext();
    }
    catch (OMException ome) {
      throw new IterationFailedException(ome);
    }
  }

  public Object next() {
    try {
      return m_itr.next();
    }
    catch (OMException ome) {
      throw new IterationFailedException(ome);
    }
  }

  /**
   * Removal is delegated too, so whether it works depends on the wrapped iterator.
   */
  public void remove() {
    try {
      m_itr.remove();
    }
    catch (OMException ome) {
      throw new IterationFailedException(ome);
    }
  }

  private IManagedObjectIterator m_itr;
}
