/*
 * Presents a file on disk as an archive entry: it reports the file and its current length, and
 * opens buffered read streams on it.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class FileEntry implements IFileEntry
{
   //-------------------------------------------------------------------------
   // Instance Fields

   private final File m_file;
   
   //-------------------------------------------------------------------------
   // Constructors

   public FileEntry(File file)
   {
      m_file = file;
   }

   //-------------------------------------------------------------------------
   // IFileEntry Implementation
   
   public File getFile() throws XSDException
   {
      return m_file;
   }

   public InputStream getInputStream() throws XSDException
   {
      try
      {
         // Every call opens a fresh stream positioned at the start of the file.
         return new BufferedInputStream(new FileInputStream(m_file));
      }
      catch (FileNotFoundException fnfe)
      {
         // A file that cannot be opened surfaces as the library's I/O exception.
         throw new XSDException.InputOutputException(fnfe);
      }
   }

   public long getSize()
   {
      // Read on each call, so it reflects the file as it is now; File.length gives 0 for a missing
      // file.
      return m_file.length();
   }
}
