/*
 * Holds only static helpers, and the private constructor prevents instances.
 */
package com.torvevia.sdk.biar.om.internal.concurrent;

/**
 * Small helpers for working with threads.
 */
public class Concurrent
{
  private Concurrent()
  {
  }
  
  /**
   * Waits until the given thread has died. A <code>null</code> thread, or one never started, returns
   * at once. An interrupt does not end the wait; the interrupt status is set again on return.
   * @param t the thread to wait for, or <code>null</code>
   */
  public static void join(Thread t)
  {
    if (t == null)
      return;
    
    boolean interrupted = false;
    // After an interrupt, join is simply called again. The loop ends only when a join returns
    // normally.
    while (true)
    {
      try
      {
        t.join();
        break;
      }
      catch (InterruptedException ie)
      {
        interrupted = true;
      }
    }
    
    // The interrupt status is restored once, at the end, so the caller still sees the interrupt.
    if (interrupted)
      Thread.currentThread().interrupt();
  }
}
