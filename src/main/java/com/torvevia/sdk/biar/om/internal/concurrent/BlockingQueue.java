/*
 * A LinkedList whose add and poll share a private lock, so poll waits for an element while
 * blocking is on and returns null on an empty list once blocking is turned off.
 */
package com.torvevia.sdk.biar.om.internal.concurrent;

import java.util.LinkedList;

public class BlockingQueue extends LinkedList
{
  static final long serialVersionUID = 0L;
  Object m_lock = new Object();
  boolean m_isBlocking = true;
  
  public boolean add(Object o)
  {
    synchronized (m_lock)
    {
      super.add(o);
      if (isBlocking()) m_lock.notify();
    }
    return true;
  }
  
  public boolean isBlocking()
  {
    return m_isBlocking;
  }
  
  public void setBlocking(boolean isBlocking)
  {
    synchronized (m_lock)
    {
      m_isBlocking = isBlocking;
      if (!isBlocking)
      {
        m_lock.notifyAll();
      }
    }
  }
  
  public Object poll()
  {
    while (true)
    {
      Object o = null;
      synchronized (m_lock)
      {
        if (size() > 0) o = removeFirst();
        // After any wake-up the loop checks again, so a woken poller that finds the list empty
        // waits again while blocking stays on.
        if (o == null && isBlocking())
        {
          try
          {
            m_lock.wait();
          }
          catch (InterruptedException ie) {}
          continue;
        }
        return o;
      }
    }
  }
}
