package com.torvevia.sdk.biar.om.internal.concurrent;

/**
 * Collects the <code>Throwable</code>s of a group of threads in one place. Implementations must be
 * safe to call from several threads at once.
 */
public interface IThrowableSink
{
  /**
   * Hands over a <code>Throwable</code> raised in one of the threads.
   * @param t the <code>Throwable</code>
   */
  void postThrowable(Throwable t);
}
