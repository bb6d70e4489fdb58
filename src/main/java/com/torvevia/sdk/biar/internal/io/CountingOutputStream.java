/*
 * Wraps an output stream and keeps a running total of the bytes passed through its write methods;
 * the total can be read or reset at any time.
 */
package com.torvevia.sdk.biar.internal.io;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends DelegatingOutputStream
{
   //-------------------------------------------------------------------------
   // Instance Fields

   private long m_count;

   //-------------------------------------------------------------------------
   // Constructors

   public CountingOutputStream(OutputStream delegate)
   {
      super(delegate);
   }

   //-------------------------------------------------------------------------
   // Public Methods

   public long getCount()
   {
      return m_count;
   }

   public void resetCount()
   {
      m_count = 0;
   }

   //-------------------------------------------------------------------------
   // Overrides

   public void write(int b) throws IOException
   {
      super.write(b);
      ++m_count;
   }
   
   public void write(byte [] b, int off, int len) throws IOException
   {
      super.write(b, off, len);
      // Counted only after the delegate write returns, so a write that throws adds nothing.
      m_count += len;
   }
   
   public void write(byte [] b) throws IOException
   {
      // The superclass sends the whole array straight to the delegate rather than through the
      // three-argument write, so these bytes are counted once.
      super.write(b);
      m_count += b.length;
   }
}
