/*
 * Background thread that passes progress updates to an import callback. Producers queue fractions,
 * and the thread wakes every 200 ms, drains the queue, and reports the largest value only when it
 * exceeds every earlier report. finish() sets a flag and interrupts the sleep so that one final
 * drain runs before the thread exits.
 */
package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.sdk.biar.IImportCallback;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentLinkedQueue;

class EventPump extends Thread {
  private IImportCallback m_cb;
  private ConcurrentLinkedQueue m_queue;
  private volatile boolean m_finish;

  public EventPump(IImportCallback cb) {
    super("Business Objects - OM event pump");
    m_cb = cb;
    m_queue = new ConcurrentLinkedQueue();
  }

  public void fireOnProgressUpdate(float fractionCompleted) {
    // Updates are dropped unless the thread is running, so nothing is queued before start() or
    // after the loop has ended.
    if (isAlive()) {
      m_queue.add(new Float(fractionCompleted));
    }
  }

  public void run() {
    float highestProgress = 0.0f;
    boolean done = false;
    while (!done) {
      sleep();
      // The flag is checked before draining, so updates queued before finish() still get one last
      // pass.
      if (m_finish) {
        done = true;
      }

      float progress = 0.0f;
      Float event;
      while ((event = (Float) m_queue.poll()) != null) {
        float f = event.floatValue();
        if (f > progress) {
          progress = f;
        }
      }

      if (progress > highestProgress) {
        m_cb.onProgressUpdate(progress);
        highestProgress = progress;
      }
    }
  }

  public void finish() {
    m_finish = true;
    interrupt();
  }

  private void sleep() {
    try {
      Thread.sleep(200);
    }
    catch (InterruptedException ie) {
      // Woken early by finish(); the loop checks m_finish next.
    }
  }
}
