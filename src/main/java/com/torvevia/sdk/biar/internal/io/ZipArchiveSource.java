package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class provides access to a .biar file for the archive Reader.
 * It hides the spanned zip implementation from the Reader and marshalers.
 *
 */
public class ZipArchiveSource implements IArchiveSource
{
    /// the buffer size for extracting internal entries
    private static final int BUFFER_SIZE = 64 * 1024 - 1;

    ///
    /// Instance Data
    ///
    /// the Archive that represents all segments of this archive
    private final ZipArchive m_archive;
    
    /// store for the files extracted from the archive
    private final FileStore m_fStore;
    
    /// buffer for extracting internal entries
    private final byte[] m_buf;
    
    /**
     * Creates an ArchiveSource to read an existing .biar file.
     */
    public ZipArchiveSource( String archiveName ) throws XSDException
    {
        try
        {
            // true makes the archive check that every listed segment file exists before any entry
            // is read.
            m_archive = new ZipArchive( archiveName, true );
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }

        // extracted temporary files are disposed of on exit
        m_fStore = new FileStore();
        // Extracted files also stay in the store for reuse by later lookups.
        m_fStore.disposeOnExit();
        // 64 * 1024 - 1 gives a 65535-byte copy buffer.
        m_buf = new byte[BUFFER_SIZE];
    }

    // -------- IArchiveSource Interface ----------------------

    public void close() throws XSDException
    {
        try
        {
            m_archive.close();
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }
    }
    
    public IFileEntry getFileEntry( String name ) throws XSDException
    {
        try
        {
            // An entry that was already extracted is served from the store instead of being
            // extracted again.
            FileStore.IEntry entry = m_fStore.get( name );
            if( entry == null )
                entry = extract( name );

            // Null when the archive has no such entry.
            if (entry == null)
            {
            	return null;
            }
            return new FileEntry( entry.getFile() );
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }
    }

    public IStreamingEntry getXMLEntry() throws XSDException
    {
        try
        {
            // The size is taken first. getEntrySize leaves the last span segment open, and
            // getEntryStream then swaps back to the first segment to start reading.
            long size = m_archive.getEntrySize( "BusinessObjects.xml" );
            // -1 means the entry is missing from the archive.
            if( size < 0 )
                throw new XSDException.InputOutputException( new IOException( "Couldn't find entry 'BusinessObjects.xml'." ) );

            return new StreamingEntry( m_archive.getEntryStream( "BusinessObjects.xml" ), size );
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }
    }
	public boolean isShallow()
	{
		return false;
	}
    
    /**
     * Extracts <code>name</code> to a file.
     *
     * @return the extracted file (as a FileStore.IEntry)
     * @return null if there is no such entry in the archive
     */
    private FileStore.IEntry extract( String name ) throws IOException
    {
        // A null stream means there is no such entry, and nothing is added to the store.
        InputStream in = m_archive.getEntryStream( name );
        if( in == null )
            return null;

        try
        {
            FileStore.IEntry fEntry = m_fStore.put( name );
            OutputStream out = new FileOutputStream( fEntry.getFile() );
            try
            {
                int len;
                // Copies until read returns -1 or 0.
                while( ( len = in.read( m_buf ) ) > 0 )
                    out.write( m_buf, 0, len );
            }
            finally
            {
                out.close();
            }
            
            return fEntry;
        }
        catch( IOException ioe )
        {
            // A partly written file is not kept, so a later lookup extracts the entry again.
            m_fStore.remove( name );
            throw ioe;
        }
        finally
        {
            in.close();
        }
    }
}
