/*
 * An entry that can also give out the file behind it.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.File;

public interface IFileEntry extends IStreamingEntry
{
   File getFile() throws XSDException;
}
