/*
 * Writes an archive to two places: the XML document goes to a stream the caller supplies, and
 * every other named piece goes to its own file in a directory. The XML stream is given out once,
 * and after that this object no longer holds it. close closes the XML stream only if it was never
 * given out.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class to encapsulate the destination source of archive information.
 */
public class MixedArchiveDestination implements IArchiveDestination
{
   //-------------------------------------------------------------------------
   // Instance Fields

   private OutputStream m_xmlOut;
   private final String m_fileDir;
   
   //-------------------------------------------------------------------------
   // Constructors
   
   public MixedArchiveDestination(OutputStream xmlOut, String fileDir)
   {
      m_xmlOut = xmlOut; 
      // The trailing separator lets names be appended directly; a null or empty directory is kept
      // as given.
      if (fileDir != null && fileDir.length() > 0 && !fileDir.endsWith(File.separator))
      {
         fileDir = fileDir + File.separatorChar;
      }
      m_fileDir = fileDir;
   }
   
   //-------------------------------------------------------------------------
   // IArchiveDestination Implementation
   
   public void finish() throws XSDException
   {
      // nothing to do
   }

   public void close() throws XSDException
   {
      try
      {
         if (m_xmlOut != null)
         {
            m_xmlOut.close();
         }
      }
      catch (IOException ioe)
      {
         throw new XSDException.InputOutputException(ioe);
      }
   }

   public OutputStream getOutputStream(String name) throws XSDException
   {
      // The names are compared by reference, so only the constant's own String instance or an
      // equal interned literal selects the XML stream; an equal string built at runtime is taken
      // as a file name.
      if (name == ArchiveConstants.BUSINESSOBJECTS_XML_NAME)
      {
         OutputStream out = m_xmlOut;
         m_xmlOut = null;
         return out;
      }
      else
      {
         try
         {
            if (m_fileDir == null)
            {
               throw new IllegalStateException("No output file directory set.");
            }
            File file = new File(m_fileDir + name);
            // Names that resolve outside the directory, such as "../x", are rejected before any
            // file is created.
            if (!isWithinFileDir(file))
            {
               throw new XSDException.InvalidExportFilePathException(name);
            }
            return new BufferedOutputStream(new FileOutputStream(file));
         }
         catch(FileNotFoundException fnfe)
         {
            throw new XSDException.InvalidExportFilePathException(fnfe);
         }
         catch(IOException ioe)
         {
            throw new XSDException.InputOutputException(ioe);
         }
      }
   }

   private boolean isWithinFileDir(File file) throws IOException
   {
      // Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a
      // directory /out from matching a path under /output.
      String base = new File(m_fileDir).getCanonicalPath();
      if (!base.endsWith(File.separator))
      {
         base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
   }
}
