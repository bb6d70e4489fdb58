package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.InputStream;

/**
 * Readable archive entry. Its stream is owned and closed by the IArchiveSource that supplied it.
 */
public interface IStreamingEntry
{ 
   /**
    * Access a stream on the content of this file entry; the stream returned should
    * not be closed, this is the responsibility of IArchiveSource.
    * 
    * @return access to the content of the file.
    */
   InputStream getInputStream() throws XSDException;
   
   /** Returns the size in bytes of the entry */
   long getSize();
}
