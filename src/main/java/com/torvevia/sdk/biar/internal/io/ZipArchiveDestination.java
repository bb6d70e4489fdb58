package com.torvevia.sdk.biar.internal.io;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class provides access to a .biar file for an archive Writer.
 * This now only supports the writing of Biar files.
 *
 */
public class ZipArchiveDestination implements IArchiveDestination
{
    private static final ILogger LOG = LoggerManager.getLogger( ZipArchiveDestination.class );
    /// number of bytes per MB
    private static final int BYTES_PER_MB = 1 * 1024 * 1024;
    /// number of bytes per GB
    private static final int BYTES_PER_GB = 1024 * BYTES_PER_MB;

    /// maximum number of entries per segment
    private static final int MAX_ENTRIES = 65532;

    /// maximum (uncompressed) size of an entry
    private static final long MAX_UNCOMPRESSED_ENTRY_SIZE = 0xFFFFFFFFL;
    
    /// default suggested split threshold (512 MB)
    private static final int DEFAULT_SUGGEST_SPLIT = Integer.getInteger( "bobj.biar.suggestSplit", 512 ).intValue() * BYTES_PER_MB;
    /// default force split threshold (768 MB)
    private static final int DEFAULT_FORCE_SPLIT = Integer.getInteger( "bobj.biar.forceSplit", 768 ).intValue() * BYTES_PER_MB;

    /// initial size of the entry manifest buffer
    private static final int MANIFEST_INIT_SIZE = 64 * 1024;
    /// threshold to spill the entry manifest buffer to disk
    private static final int MANIFEST_SPILL_THRESHOLD = 1 * BYTES_PER_MB;
    
    /// the base name of the segments
    private final String m_baseName;
    /// the extension to be added to all segments
    private final String m_extension;
    
    /// the start segment split threshold
    private final int m_suggestSplit;
    /// the hard (end segment) split threshold (higher than the start segment threshold)
    private final int m_forceSplit;

    /// stream for spooling entry manifest to file
    private final SpillingBufferOutputStream m_manifestOut;
    /// for writing entry manifest to spool file
    private final ManifestWriter m_manifestWriter;
    
    /// stores the list of 'segments'
    private final List m_segments = new LinkedList();
    /// CRC32 instance for calculating 'archive' CRC
    private final CRC32 m_crc;
    
    /// the current output stream
    private Segment m_curr;

    /**
     * Creates a new spanned zip archive for writing.
     *
     * @param file The name of the file to be used for the archive.
     * @throws XSDException If there are problems creating
     *  the new spanned archive.
     */
    public ZipArchiveDestination( String file ) throws XSDException
    {
        // The thresholds default to 512 MB and 768 MB. The system properties
        // bobj.biar.suggestSplit and bobj.biar.forceSplit override them, given in MB.
        this( file, DEFAULT_SUGGEST_SPLIT, DEFAULT_FORCE_SPLIT );
    }
    
    /**
     * Creates a new spanned zip archive for writing that uses the specified file
     * name base and specified segment split interval
     *
     * @param file The name of the file(s) to be created.
     * @throws XSDException If there are problems creating
     *  the new spanned archive.
     */
    public ZipArchiveDestination( String file, int suggestSplit, int forceSplit ) throws XSDException
    {
        // Both thresholds are counts of compressed bytes per segment. suggestSplit is checked only
        // between entries; forceSplit is also checked in the middle of an entry.
        m_suggestSplit  = suggestSplit;
        m_forceSplit    = forceSplit;
        
        // The name is split so later segments can put their number before the extension.
        int lastSep         = file.lastIndexOf( File.separatorChar );
        int dot             = file.lastIndexOf( '.' );
        // For example, in "dir.v2/archive" the last dot comes before the last separator, so the
        // whole name is the base and there is no extension.
        if( dot <= lastSep )
        {
            // couldn't locate a dot or the last one we found was before the last separator (file may be in a dir with a dot)
            m_baseName  = file;
            m_extension = "";
        }
        else
        {
            // For example, "out.biar" gives base "out" and extension ".biar", so the segments are
            // out.biar, out1.biar, out2.biar and so on.
            m_baseName  = file.substring( 0, dot );
            m_extension = file.substring( dot );
        }

        // The flag stays true on any exception, including runtime ones, so the finally block
        // closes whatever was opened.
        boolean exception = true;
        try
        {
            m_manifestOut    = new SpillingBufferOutputStream( MANIFEST_INIT_SIZE, MANIFEST_SPILL_THRESHOLD );
            m_manifestWriter = new ManifestWriter( m_manifestOut );

            // The first segment is registered now, but its file is created only when its first
            // entry starts.
            getNextSegment();
            exception = false;
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }
        finally
        {
            if( exception )
            {
                try
                {
                    // Here close runs before every field is assigned, which is why it checks
                    // m_manifestWriter for null.
                    close();
                }
                catch( XSDException xsde )
                {
                    LOG.error( xsde );
                }
            }
        }

        m_crc = new CRC32();
    }

    // -------- IArchiveDestination Interface -----------------

    /**
     * Will close all open segment streams.
     */
    public void close() throws XSDException
    {
        // Every segment and the manifest writer are closed even after a failure. The first
        // IOException is rethrown and later ones are only logged.
        IOException e = null;
        Iterator itr = m_segments.iterator();
        while( itr.hasNext() )
        {
            try
            {
                ((Segment) itr.next()).close();
            }
            catch( IOException ioe )
            {
                if( e == null )
                    e = ioe;
                else
                    LOG.error( ioe );
            }
        }

        try
        {
            if( m_manifestWriter != null )
                m_manifestWriter.close();
        }
        catch( IOException ioe )
        {
            if( e == null )
                e = ioe;
            else
                LOG.error( ioe );
        }

        if( e != null )
            throw new XSDException.InputOutputException( e );
    }
    
    /**
     * If this archive is spanned, writes out CRCs, manifests, etc.
     */
    public void finish() throws XSDException
    {
        // A one-segment archive gets no manifests and no archiveID.txt, and the reader takes their
        // absence to mean a single-file archive.
        if( m_segments.size() > 1 )
        {
            try
            {
                // Write a copy of the segment manifest and CRC to each segment.
                Iterator itr = m_segments.iterator();
                while( itr.hasNext() )
                {
                    // All segments are still open here, because none is closed before close().
                    // That is what lets these entries be added to earlier segments.
                    Segment s = (Segment) itr.next();

                    // write a copy of the segment manifest to each segment
                    writeSegmentManifest( s );
                    
                    // The CRC covers every byte written to all logical entries, so finish must
                    // come after the last entry is written.
                    writeCRC( s );
                }

                // now write the entry manifest to the last segment
                writeEntryManifest();
            }
            catch( IOException ioe )
            {
                throw new XSDException.InputOutputException( ioe );
            }
        }
    }

    /**
     * Gets an OutputStream to which <code>name</code> will be added.  This method
     * may be called again when a previously returned stream is still open, but
     * that makes the previously returned stream invalid.
     *
     * @param name the name of the entry
     * @return the stream to which the caller writes data.
     */
    public OutputStream getOutputStream( String name ) throws XSDException
    {
        try
        {
            // The suggested threshold and the entry limit are checked only here, so a new entry
            // may start a new segment. 65532 entries plus the three that finish may add makes
            // 65535, the largest count a classic zip directory records.
            if( ( m_curr.length() > m_suggestSplit ) ||
                ( m_curr.length() > m_forceSplit ) ||
                ( m_curr.getEntryCount() >= MAX_ENTRIES ) )
            {
                getNextSegment();
            }

            // Starting a physical entry ends any entry still open in this segment, which is why an
            // earlier returned stream becomes invalid. The manifest line is written afterwards, so
            // it follows the line of the segment where the entry starts.
            OutputStream out = new LogicalEntryStream( name );

            // write this entry to the entry manifest
            m_manifestWriter.putEntry( name );
            return out;
        }
        catch( IOException ioe )
        {
            throw new XSDException.InputOutputException( ioe );
        }
    }

    /**
     * Initiates creation of the next segment in order.
     */
    private void getNextSegment() throws IOException
    {
        // Names run base+ext, base1+ext, base2+ext and so on, where the number is the count of
        // earlier segments.
        String fileName = m_baseName;
        if( m_segments.size() > 0 )
            fileName += m_segments.size();

        fileName += m_extension;
        // Only the first segment may replace an existing file; for a later segment, an existing
        // file causes an IOException.
        File segmentFile = new File( fileName );

        // if this segment file already exists, we cannot proceed
        if( m_segments.size() > 0 && segmentFile.exists() )
            throw new IOException( "Implicitly created segment would overwrite existing file: " + fileName );

        Segment next = new Segment( segmentFile );

        // write this segment to the segment manifest
        m_manifestWriter.putSegment( next.getName() );

        // The segment's line is already in the entry manifest, ahead of any entry it will hold.
        m_segments.add( next );
        m_curr = next;
    }
    
    /**
     * Splits the current entry and returns an OutputStream
     * that continues the current entry.
     */
    private OutputStream splitEntry( String name ) throws IOException
    {
        // indicate in the entry manifest that current entry is being split.
        m_manifestWriter.splitCurrentEntry();

        // get next segment
        getNextSegment();

        // return stream for new segment
        return m_curr.startPhysicalEntry( name );
    }

    /**
     * Writes an ID (CRC) to the given segment; this allows us to verify that a
     * subsequent segment is a member of this Archive.
     */
    private void writeCRC( Segment seg ) throws IOException
    {
        // The ID is the CRC32 value as lower-case hex with no leading zeros, in the platform
        // default charset that the reader also uses.
        OutputStream out = seg.startPhysicalEntry( "archiveID.txt" );
        try
        {
            Writer writer = new OutputStreamWriter( out );
            writer.write( Long.toHexString( m_crc.getValue() ) );
            // Closing the writer flushes the hex text and ends this zip entry; the segment stays
            // open.
            writer.close();
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes of a copy of the segment manifest.
     */
    private void writeSegmentManifest( Segment seg ) throws IOException
    {
        // Every segment gets the full list, so any one of them names all the others.
        ManifestWriter segManifest = new ManifestWriter( seg.startPhysicalEntry( "segmentManifest.txt" ) );
        try
        {
            Iterator itr = m_segments.iterator();
            while( itr.hasNext() )
                segManifest.putSegment( ( (Segment) itr.next() ).getName() );
        }
        finally
        {
            segManifest.close();
        }
    }

    /**
     * Writes the entry manifest to the last segment.
     */
    private void writeEntryManifest() throws IOException
    {
        // The entry manifest goes into m_curr, the last segment, which is where the reader looks
        // for it.
        OutputStream out = m_curr.startPhysicalEntry( "entryManifest.txt" );
        try
        {
            // The flush comes first so that text still held in the writer reaches m_manifestOut
            // before it is copied.
            m_manifestWriter.flush();
            m_manifestOut.writeTo( out );
        }
        finally
        {
            out.close();
        }
    }

    // -------- Nested Support Classes ------------------------
    
    /**
     * This class provides methods for writing Archive
     * manifests (segment and entry manifest).  
     * 
     */
    private static class ManifestWriter
    {
        private Writer m_writer;
        
        public ManifestWriter( OutputStream out ) throws UnsupportedEncodingException
        {
            // Manifests are UTF-8 with CRLF line ends. Line forms are "segment <name>", a tab
            // followed by an entry name, and "..." for a split entry.
            m_writer = new OutputStreamWriter( out, "UTF-8" );
        }
        
        public void putSegment( String name ) throws IOException
        {
            m_writer.write( "segment " + name + "\r\n" );
        }

        public void putEntry( String name ) throws IOException
        {
            m_writer.write( '\t' + name + "\r\n" );
        }
        
        public void splitCurrentEntry() throws IOException
        {
            // This marks that the current entry continues in the segment named on the next segment
            // line.
            m_writer.write( "...\r\n" );
        }
        
        public void flush() throws IOException
        {
            m_writer.flush();
        }
        
        public void close() throws IOException
        {
            m_writer.close();
        }
    }

    /**
     * This class provides a wrapper around a segment (a single physical file
     * that makes up part of an archive).
     * 
     */
    private class Segment
    {
        private final File m_file;

        private CountingOutputStream m_countStream;
        private ZipOutputStream      m_zout;

        private int m_entryCount;

        public Segment( File file ) throws IOException
        {
            // The file is not opened here. open runs on the first startPhysicalEntry, so a segment
            // with no entries creates no file.
            m_file = file;
        }

        public void close() throws IOException
        {
            // m_zout is cleared so that a second close does nothing.
            if( m_zout != null )
                m_zout.close();
            m_zout = null;
        }
        
        /**
         * Indicates the number of (physical zip) entries that have been written to
         * this segment.
         */
        public int getEntryCount()
        {
            return m_entryCount;
        }
        
        public String getName()
        {
            return m_file.getName();
        }

        /**
         * Indicates the number of bytes that have been written to this segment
         * so far.  Footers (compression directories, etc.) are not included.
         */
        public long length()
        {
            // This counts compressed bytes as they leave the zip stream. It lags behind data still
            // held in the deflater and is zero before the file is opened.
            return ( m_countStream == null ) ? 0 : m_countStream.getCount();
        }

        public OutputStream startPhysicalEntry( String entryName ) throws IOException
        {
            if( m_zout == null )
                open();
            
            m_zout.putNextEntry( new ZipEntry( entryName ) );
            // Every physical entry is counted, including the manifest and CRC entries.
            m_entryCount++;
            return new PhysicalEntryStream();
        }

        /**
         * Opens this segment file and wraps the underlying FileOutputStream
         * with the Zipping streams for this segment.
         */
        private void open() throws IOException
        {
            // The counter sits above the buffer, so it counts bytes as they leave the zip stream,
            // before they reach the file.
            m_countStream   = new CountingOutputStream( new BufferedOutputStream( new FileOutputStream( m_file ) ) );
            m_zout          = new ZipOutputStream( m_countStream );
            
            m_zout.setMethod( ZipOutputStream.DEFLATED );
            m_zout.setLevel( Deflater.BEST_COMPRESSION );
        }

        /**
         * An OutputStream that represents a physical entry in this segment; if it
         * is closed, that merely means to close the physical zip entry, but
         * then the client can go on to start more physical entries in this segment.
         */
        private class PhysicalEntryStream extends DelegatingOutputStream
        {
            public PhysicalEntryStream()
            {
                super( m_zout );
            }

            public void close() throws IOException
            {
                // This ends only the zip entry; the zip stream and the file stay open for more
                // entries.
                m_zout.closeEntry();
            }
        }
    }

    /**
     * This class provides an OutputStream for a logical entry in an archive.  The
     * autosplit behavior allows a single logical entry to spill across multiple
     * physical zip entries, each potentially in a separate segment.
     */
    private class LogicalEntryStream extends CountingOutputStream
    {
        /// the name of the logical entry
        private final String m_entryName;
        
        public LogicalEntryStream( String entryName ) throws IOException
        {
            // The first part goes into whichever segment is current when the entry starts.
            super( m_curr.startPhysicalEntry( entryName ) );
            m_entryName = entryName;
        }

        public void write( byte[] b, int off, int len ) throws IOException
        {
            // The split check comes before the write, so one buffer always lands in a single
            // physical entry. For example, with 4294967290 bytes already in the part, a 10-byte
            // write first starts a new part.
            checkSplit( len );
            super.write( b, off, len );
            // The archive CRC takes the uncompressed bytes of every logical entry, in write order.
            m_crc.update( b, off, len );
        }

        public void write( byte[] b ) throws IOException
        {
            // Delegating to the three-argument write keeps the split check and the CRC update
            // happening exactly once.
            write( b, 0, b.length );
        }

        public void write( int b ) throws IOException
        {
            checkSplit( 1 );
            super.write( b );
            m_crc.update( b );
        }

        private void checkSplit( int num ) throws IOException
        {
            // split if we have to, or if file is too big
            if( getCount() + num > MAX_UNCOMPRESSED_ENTRY_SIZE ||
                ( m_curr.length() > m_forceSplit ) )

            {
                // A new part starts when this part would pass 4294967295 bytes, the limit of the
                // 32-bit zip size field, or when the segment is past the force threshold. The old
                // segment stays open for finish.
                setDelegate( splitEntry( m_entryName ) );
                // The count is per physical part, so it restarts for the new part.
                resetCount();
            }
        }
    }
}
