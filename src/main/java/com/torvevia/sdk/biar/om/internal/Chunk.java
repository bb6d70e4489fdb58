/*
 * Stores up to a fixed number of objects in an array, with a count of filled leading slots;
 * adding, removing and clearing keep each slot at or past the count null.
 */
package com.torvevia.sdk.biar.om.internal;

import java.util.Iterator;

public class Chunk {

  public Chunk(int capacity) {
    m_data = new Object[capacity];
    m_count = 0;
  }

  /**
   * The caller must keep size below capacity, because a full array throws
   * ArrayIndexOutOfBoundsException.
   */
  protected void addRaw(Object record) {
    m_data[m_count++] = record;
  }

  public void clear()
  {
    for (int i = 0; i < m_count; i++) {
      m_data[i] = null;
    }
    m_count = 0;
  }
  
  public Object getRaw(int i) {
    return m_data[i];
  }

  public int getCapacity() {
    return m_data.length;
  }

  public Iterator iterator() {
    return new Iterator() {

              private int m_index = 0;

              public boolean hasNext() {
                return m_index < m_count;
              }

              public Object next() { return m_data[m_index++]; }

              public void remove() { throw new UnsupportedOperationException(); }
            };
  }

  /**
   * Shifts later entries left by one: with count 3, remove(0) moves slots 1 and 2 down to 0 and 1,
   * then nulls slot 2.
   */
  public void remove(int i) {
    m_count--;

    for (int j = i; j < m_count; j++) {
      m_data[j] = m_data[j + 1];
    }

    m_data[m_count] = null;
  }

  public int size() {
    return m_count;
  }

  private Object[] m_data;
  private int m_count;
}
