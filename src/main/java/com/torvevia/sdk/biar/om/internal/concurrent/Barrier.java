/*
 * All state is read and changed under the barrier's own monitor: each method is synchronized and
 * waits with wait(), and every change that can end a wait calls notifyAll. Arriving parties raise
 * m_waiting, which wakes the controller. release raises m_generation, which wakes the parties.
 * breakBarrier sets m_broken, which wakes both.
 */
package com.torvevia.sdk.biar.om.internal.concurrent;

/**
 * A barrier between a controller thread and a fixed number of party threads. Each party calls
 * <code>awaitNextGeneration()</code> and waits there. The controller calls
 * <code>awaitBarrierReached()</code>, which returns once all parties are waiting, does its own work,
 * and then lets the parties go on with <code>release()</code>.
 * <p>
 * <code>breakBarrier()</code> may be called from any thread, any number of times. It wakes every
 * waiting thread with a <code>BarrierBrokenException</code>, and every later wait throws it too.
 * Interrupts do not end a wait; the interrupt status is set again when the wait ends.
 */
public class Barrier
{
  private final Thread m_controller;
  
  private final int m_parties;
  
  /**
   * Parties waiting in the current generation.
   */
  private int m_waiting;
  
  /**
   * Counts the releases; a waiting party goes on when it changes.
   */
  private long m_generation;
  
  /**
   * Once set, it is never cleared.
   */
  private boolean m_broken;
  
  /**
   * @param controller the only thread that may call <code>awaitBarrierReached()</code> and
   * <code>release()</code>
   * @param parties the number of threads that wait in <code>awaitNextGeneration()</code>
   */
  public Barrier(Thread controller, int parties)
  {
    m_controller = controller;
    m_parties = parties;
  }
  
  /**
   * Blocks the controller until all parties wait in <code>awaitNextGeneration()</code>.
   * @throws BarrierBrokenException if the barrier is or gets broken
   */
  public synchronized void awaitBarrierReached()
    throws BarrierBrokenException
  {
    checkController();
    
    boolean interrupted = false;
    try
    {
      // Counts toward the parties given to the constructor. With 0 parties the loop is skipped and
      // the call returns at once.
      while (!m_broken && m_waiting < m_parties)
      {
        try
        {
          wait();
        }
        catch (InterruptedException ie)
        {
          interrupted = true;
        }
      }
    }
    finally
    {
      if (interrupted)
        Thread.currentThread().interrupt();
    }
    
    if (m_broken)
      throw new BarrierBrokenException();
  }
  
  /**
   * Called by a party: waits until the controller calls <code>release()</code>.
   * @throws BarrierBrokenException if the barrier is or gets broken
   */
  public synchronized void awaitNextGeneration()
    throws BarrierBrokenException
  {
    if (m_broken)
      throw new BarrierBrokenException();
    
    // The generation is read before m_waiting rises, so a release after this point always ends the
    // loop. Example with 2 parties: both raise m_waiting to 2, the controller's wait ends, its
    // release moves the generation from 0 to 1, and both parties return.
    long generation = m_generation;
    ++m_waiting;
    notifyAll();
    
    boolean interrupted = false;
    try
    {
      while (!m_broken && generation == m_generation)
      {
        try
        {
          wait();
        }
        catch (InterruptedException ie)
        {
          interrupted = true;
        }
      }
    }
    finally
    {
      if (interrupted)
        Thread.currentThread().interrupt();
    }
    
    // Testing the generation instead of m_broken lets a party released before a later break return
    // normally. Only a party still in the old generation throws.
    if (generation == m_generation)
      throw new BarrierBrokenException();
  }
  
  /**
   * Lets the waiting parties go on and starts a new generation.
   */
  public synchronized void release()
  {
    checkController();
    
    ++m_generation;
    // Resetting the count makes parties that arrive after the release count toward the next
    // generation.
    m_waiting = 0;
    notifyAll();
  }
  
  /**
   * Breaks the barrier for good: all waiting threads, and all that wait later, get a
   * <code>BarrierBrokenException</code>.
   */
  public synchronized void breakBarrier()
  {
    m_broken = true;
    notifyAll();
  }
  
  private void checkController()
  {
    if (Thread.currentThread() != m_controller)
      throw new IllegalStateException("Only the controller thread may do this.");
  }
}
