package com.torvevia.sdk.biar.internal.io;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that starts buffering in memory but spills to the disk if a
 * maximum size is reached.
 */
public class SpillingBufferOutputStream extends OutputStream
{
   private static final ILogger LOG = LoggerManager.getLogger(SpillingBufferOutputStream.class);
   
   /** Buffer size used to copy data from one stream to another. */
   private static final int BUFF_SIZE = 64 * 1024;

   /**
    * In memory buffer sub class that allows us to access the size of the
    * buffer used.
    */
   private static class MemBufferStream extends ByteArrayOutputStream
   {
      public MemBufferStream(int initialSize)
      {
         super(initialSize);
      }
      
      /**
       * The capacity of the backing array, not the number of bytes written.
       */
      public int getBufferSize()
      {
         return buf.length;
      }
   }

   //-------------------------------------------------------------------------
   // Instance Fields
   
   private OutputStream m_delegate;
   private File m_fileBuffer;
   private int m_maxSize;

   //-------------------------------------------------------------------------
   // Constructors
   
   /**
    * Create an instnace
    * 
    * @param intialSize <code>int</code> representing the start size in bytes for the buffer
    * @param maxSize <code>int</code> representing the maximum size in bytes for the buffer
    */
   public SpillingBufferOutputStream(int intialSize, int maxSize)
   {
      // Starts in memory. m_fileBuffer stays null until the data spills to a temp file.
      m_delegate = new MemBufferStream(intialSize);
      m_maxSize = maxSize;
   }

   //-------------------------------------------------------------------------
   // Overrides
   
   public void close() throws IOException
   {
      // Closing also deletes the temp file, so call writeTo before close.
      m_delegate.close();
      if (m_fileBuffer != null)
      {
         m_fileBuffer.delete();
      }
   }

   public void write(int b) throws IOException
   {
      // After a spill no more checks are made. Everything goes to the file.
      if (m_fileBuffer == null)
      {
         checkSize(1);
      }
      m_delegate.write(b);
   }

   public void write(byte [] b, int off, int len) throws IOException
   {
      if (m_fileBuffer == null)
      {
         checkSize(len);
      }
      m_delegate.write(b, off, len);
   }
   
   //-------------------------------------------------------------------------
   // Public Methods

   public void writeTo(OutputStream out) throws IOException
   {
      if (m_fileBuffer != null)
      {
         // Flushing first makes the file hold every byte written so far before it is read back.
         m_delegate.flush();
         FileInputStream fin = null;
         
         try
         {
            fin = new FileInputStream(m_fileBuffer);
            byte [] buf = new byte[BUFF_SIZE];
            int len = 0;
            while ((len = fin.read(buf)) > 0)
            {
               out.write(buf, 0, len);
            }
         }
         finally
         {
            if (fin != null)
            {
               fin.close();
            }
         }
      }
      else
      {
         ((MemBufferStream)m_delegate).writeTo(out);
      }
   }
   
   //-------------------------------------------------------------------------
   // Private Methods
   
   /**
    * Checks whether we should spill over to disk.  The in-memory data size
    * plus the additional data size is compared with the current buffer
    * capacity; if the buffer would have to grow beyond the given max size,
    * the buffered data is moved to a temporary file.
    * 
    * @param len - the number of additional bytes to be used
    */
   private void checkSize(int len) throws IOException
   {
      MemBufferStream bOut = (MemBufferStream)m_delegate;
      int newCount = bOut.size() + len;
      // Spills only when the array would have to grow beyond maxSize, following
      // ByteArrayOutputStream's doubling. With capacity 1024, 1000 bytes held and 100 added,
      // growth would reach max(1100, 2048) = 2048, so a maxSize of 1500 spills.
      if ((newCount > bOut.getBufferSize()) && Math.max(newCount, bOut.getBufferSize() << 1) > m_maxSize)
      {
         //need to replace the memory stream with one backed by a tmp file
         LOG.info("In memory buffer maximum size reached, spilling the buffer to disk.");
         String tmpDir = System.getProperty("bobj.biar.tmpdir");
         if (tmpDir == null)
         {
            // Uses the same tmpdir property as FileStore, falling back to the system temp
            // directory.
            m_fileBuffer = File.createTempFile("biar", null);
         }
         else
         {
            m_fileBuffer = File.createTempFile("biar", null, new File(tmpDir));
         }
         m_delegate = new BufferedOutputStream(new FileOutputStream(m_fileBuffer));
         // Copies the bytes held in memory into the file. The memory buffer is not used again.
         bOut.writeTo(m_delegate);
      }               
   }   
}
