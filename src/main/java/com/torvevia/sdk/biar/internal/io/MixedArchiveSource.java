/*
 * Reads an archive made of a separate XML stream plus a directory of plain files. File entries are
 * looked up by name inside that directory, and the XML stream goes to the first getXMLEntry call.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MixedArchiveSource implements IArchiveSource
{
   //-------------------------------------------------------------------------
   // Instance Fields

   private InputStream m_xmlIn;
   private final String m_fileDir;
   
   //-------------------------------------------------------------------------
   // Constructors

   public MixedArchiveSource(InputStream xmlIn, String fileDir)
   {
      m_xmlIn = xmlIn;
      if (fileDir != null && fileDir.length() > 0 && !fileDir.endsWith(File.separator))
      {
         fileDir = fileDir + File.separatorChar;
      }
      m_fileDir = fileDir;
   }

   //-------------------------------------------------------------------------
   // IArchiveSource Implementation

   public void close() throws XSDException
   {
      try
      {
         if (m_xmlIn != null)
         {
            m_xmlIn.close();
         }
      }
      catch (IOException ioe)
      {
         throw new XSDException.InputOutputException(ioe);
      }
   }

   public IFileEntry getFileEntry(String name) throws XSDException
   {
      // With no directory configured, every file lookup returns null.
      if (m_fileDir == null)
      {
         return null;
      }
      File file = new File(m_fileDir + name);
      try
      {
         // A name that resolves outside the directory, such as "../x", raises an I/O exception
         // instead of returning null.
         if (!isWithinFileDir(file))
         {
            throw new IOException("Entry " + name + " does not resolve to a file within the file directory.");
         }
      }
      catch (IOException ioe)
      {
         throw new XSDException.InputOutputException(ioe);
      }
      // A name inside the directory with no file behind it counts as absent, not as an error.
      if (!file.exists())
      {
         return null;
      }
      return new FileEntry(file);
   }

   private boolean isWithinFileDir(File file) throws IOException
   {
      String base = new File(m_fileDir).getCanonicalPath();
      if (!base.endsWith(File.separator))
      {
         base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
   }

   public IStreamingEntry getXMLEntry() throws XSDException
   { 
      InputStream in = m_xmlIn;
      // The stream is given out once, so a later call wraps null and close no longer closes it;
      // the entry's size is Long.MAX_VALUE because no length is known here.
      m_xmlIn = null;
      return new StreamingEntry(in);
   }

   public boolean isShallow()
   {
      return false;
   }
}
