/*
 * Writes an archive as an XML file at a given path plus a directory of files, opening the XML file
 * and passing all calls to a mixed destination.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Helper class to encapsulate the destination of the archive.
 */
public class UnpackedArchiveDestination implements IArchiveDestination
{
   private final MixedArchiveDestination m_delegate;

   public UnpackedArchiveDestination(String xmlFile, String fileDir) throws XSDException
   {
      try
      {
         // The XML file is created or truncated here, before anything is written to it.
         m_delegate = new MixedArchiveDestination(new BufferedOutputStream(new FileOutputStream(xmlFile)), fileDir);
      }
      catch (FileNotFoundException fnfe)
      {
         // The exception carries the path, not the underlying exception.
         throw new XSDException.InvalidExportFilePathException(xmlFile);
      }
   }

   public void close() throws XSDException
   {
      m_delegate.close();
   }

   public void finish() throws XSDException
   {
      m_delegate.finish();
   }

   public OutputStream getOutputStream(String name) throws XSDException
   {
      return m_delegate.getOutputStream(name);
   }
}
