package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.OutputStream;

/**
 * Abstraction representing the concept of writing an archive.  Implementations
 * must be thread safe during get.
 */
public interface IArchiveDestination
{
   /** 
    * Writes any meta data required by the archive.  Once called get may not
    * be called again.
    */
   void finish() throws XSDException;

   /** 
    * No more data is being streamed, release any resources used.
    */
   void close() throws XSDException;

   /**
    * Gets an OutputStream where the named data should be streamed.
    * 
    * @param name The logical name of the data to be sent to the OutputStream.
    * @return     The stream where the data should be sent.
    */
   OutputStream getOutputStream(String name) throws XSDException;
}
