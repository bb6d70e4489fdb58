package com.torvevia.sdk.biar.om.internal.concurrent;

/**
 * A class for subclassing to provide a scheme in which a <code>Throwable</code>
 * thrown within <code>runSafely()</code> is handled in a safe way.  Thus,
 * this class allows the abstraction of the separate concern of error handling.
 */
public abstract class AbstractThread extends Thread
{
  private final IThrowableSink m_sink;
  
  /**
   * Initializes this <code>AbstractThread</code>.
   * @param name the name of this <code>AbstractThread</code>
   * @param sink the <code>IThrowableSink</code> into which all <code>Throwable</code>s thrown
   * from <code>runSafely()</code> will be passed
   */
  protected AbstractThread(String name, IThrowableSink sink)
  {
    super(name);
    m_sink = sink;
  }
  
  /**
   * Declares no checked exceptions, so subclasses must catch those themselves and hand them to
   * postThrowable.
   */
  protected abstract void runSafely();
  
  /**
   * Final so subclasses cannot bypass the catch. Any RuntimeException or Error from runSafely goes
   * to the sink, and the thread then ends normally without rethrowing it.
   */
  public final void run()
  {
    try
    {
      runSafely();
    }
    catch (RuntimeException rte)
    {
      m_sink.postThrowable(rte);
    }
    catch (Error e)
    {
      m_sink.postThrowable(e);
    }
  }
  
  /**
   * Posts an <code>Exception</code> to the <code>IThrowableSink</code> specified in
   * the constructor.  <code>run()</code> only catches <code>Error</code>s and
   * <code>RuntimeException</code>s, so subclasses use this to pass on checked
   * <code>Exception</code>s caught within <code>runSafely()</code>.
   * @param e <code>Exception</code> to be posted
   */
  protected void postThrowable(Exception e)
  {
    m_sink.postThrowable(e);
  }
}
