/*
 * Reads an archive stored as an XML file plus a directory of files by opening the XML file and
 * passing calls to a mixed source; the one addition is that the XML entry reports the file's real
 * length.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Helper class to encapsulate the source of the archive
 */
public class UnpackedArchiveSource implements IArchiveSource
{
   //-------------------------------------------------------------------------
   // Instance Fields
   
   private MixedArchiveSource m_delegate;
   private final long m_xmlSize;
   
   //-------------------------------------------------------------------------
   // Constructors
   
   public UnpackedArchiveSource(String xmlFileName, String fileDir) throws XSDException
   {
      File xmlFile = new File(xmlFileName);
      // Measured before opening; if the file is missing, the open below fails and the constructor
      // throws.
      m_xmlSize = xmlFile.length();
      try
      {
         m_delegate = new MixedArchiveSource(new BufferedInputStream(new FileInputStream(xmlFile)), fileDir);
      }
      catch (FileNotFoundException fnfe)
      {
         throw new XSDException.InputOutputException(fnfe);
      }
   }
   
   //-------------------------------------------------------------------------
   // IArchiveSource Implementation
   
   public void close() throws XSDException
   {
      m_delegate.close();
   }

   public IFileEntry getFileEntry(String name) throws XSDException
   {
      return m_delegate.getFileEntry(name);
   }

   public IStreamingEntry getXMLEntry() throws XSDException
   {
      // The delegate's stream is rewrapped with the measured size; since the delegate gives its
      // stream out only once, a second call gets an entry wrapping null.
      return new StreamingEntry(m_delegate.getXMLEntry().getInputStream(), m_xmlSize);
   }

   public boolean isShallow()
   {
      return m_delegate.isShallow();
   }
}
