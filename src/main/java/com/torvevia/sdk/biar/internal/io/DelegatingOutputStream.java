/*
 * Sends every write, flush and close unchanged to an underlying stream that subclasses can read or
 * replace, so subclasses only override what they change.
 */
package com.torvevia.sdk.biar.internal.io;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingOutputStream extends OutputStream
{
   //-------------------------------------------------------------------------
   // Instance Fields

   private OutputStream m_delegate;
   
   //-------------------------------------------------------------------------
   // Constructors
   
   public DelegatingOutputStream(OutputStream delegate)
   {
      m_delegate = delegate;
   }

   //-------------------------------------------------------------------------
   // Overrides
   
   public void close() throws IOException
   {
      m_delegate.close();
   }

   public void flush() throws IOException
   {
      m_delegate.flush();
   }

   public void write(byte[] b, int off, int len) throws IOException
   {
      m_delegate.write(b, off, len);
   }

   /**
    * Passes the array directly to the delegate instead of calling this.write(b, 0, len), so a
    * subclass that overrides only the three-argument write will not see these bytes.
    */
   public void write(byte[] b) throws IOException
   {
      m_delegate.write(b);
   }

   public void write(int b) throws IOException
   {
      m_delegate.write(b);
   }
   
   //-------------------------------------------------------------------------
   // Protected Methods
   
   protected OutputStream getDelegate()
   {
      return m_delegate;
   }
   
   /**
    * Later calls go to the new stream; the previous delegate is neither flushed nor closed here.
    */
   protected void setDelegate (OutputStream delegate)
   {
      m_delegate = delegate;
   }
}
