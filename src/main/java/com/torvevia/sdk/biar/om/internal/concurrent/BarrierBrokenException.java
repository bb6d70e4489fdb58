/*
 * A checked exception with a fixed message, so callers of Barrier's waiting methods must catch or
 * declare it.
 */
package com.torvevia.sdk.biar.om.internal.concurrent;

/**
 * Thrown to a thread that waits, or comes to wait, at a <code>Barrier</code> that has been broken.
 */
public class BarrierBrokenException extends Exception
{
  private static final long serialVersionUID = 0L;
  
  public BarrierBrokenException()
  {
    super("The barrier has been broken.");
  }
}
