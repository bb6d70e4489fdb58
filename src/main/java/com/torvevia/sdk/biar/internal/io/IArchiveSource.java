package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

/**
 * An abstraction used to represent the concept of reading across the entries
 * in an archive.  Implementation may be serial and therefore only one access
 * method may be usable at a time and calling another will invalidate the ones
 * that were previously allowed.
 */
public interface IArchiveSource
{
   /** 
    * Releases any resources held and in general shutsdown access to the archive
    */
   void close() throws XSDException;
   
   /**
    * Gets access to an entry in the archive.  It is important that there is
    * never two active entries at once.
    * 
    * @param name this is the name of a file stored in the archive.
    * @return     the entry created from the file in the archive.
    */
   IFileEntry getFileEntry(String name) throws XSDException;

   /**
    * Gets access to the XML entry in the archive.  It is important that there is
    * never two active entries at once.
    * 
    * @return     the XML entry created from the entry in the archive.
    */
   IStreamingEntry getXMLEntry() throws XSDException;

   /**
    * Returns true if all child archives will be shallow.
    */
   boolean isShallow();
}
