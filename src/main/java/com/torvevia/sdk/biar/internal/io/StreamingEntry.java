/*
 * Wraps an already open input stream as an archive entry with a declared size, and returns exactly
 * what it was given.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.InputStream;

class StreamingEntry implements IStreamingEntry
{
   //-------------------------------------------------------------------------
   // Instance Fields
   
   private final InputStream m_in;
   private final long m_size;
   
   //-------------------------------------------------------------------------
   // Constructors
   
   public StreamingEntry(InputStream in) throws XSDException
   {
      // With no size given, getSize reports Long.MAX_VALUE, which gives callers no usable upper
      // bound.
      this(in, Long.MAX_VALUE);
   }
   
   public StreamingEntry(InputStream in, long size)
   {
      m_in = in;
      m_size = size;
   }
   
   //-------------------------------------------------------------------------
   // IStreamingEntry Implementation
   
   public InputStream getInputStream() throws XSDException
   {
      // Returns the same stream on every call, so reads continue from where earlier reads stopped.
      return m_in;
   }

   public long getSize()
   {
      return m_size;
   }
}
