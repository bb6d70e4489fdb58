package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class enables applications to extract physical and logical entries from
 * an archive (represented by a collection of zip files).  This presently
 * simply a wrapper around a java.util.zip.ZipFile.
 * Simply providing APIs for logical entries does not truely decouple this
 * (or any) archive unmarshaller from a persistence layer.
 */
public class ZipArchive
{
    /// the base path for all segment files
    private final String m_path;

    /// maps entry names to String[] that lists all segments that contain
    /// parts of the entry; first segment is where it starts,
    /// last is where it ends;
    /// this value is non-null iff the archive spans multiple files
    private final Map m_entryManifest;
    
    /// the CRC for this archive
    private final String m_crc;
    
    /// the list of segments that have had their CRCs verified with that
    /// of the currently open segment
    private final Set m_verified;
    
    /// the physical entry contents for the currently open segment
    private Segment m_curr;

    /// stores the list of 'segment' names; ie. relative file names of each
    /// segment
    private final List m_segments;

    /**
     * Constructs an Archive that may conisting of several underlying zip files.
     *
     * @param file the name of the zip file; in general, this is the name of the
     *  first (or only) zip file in the archive.
     */
    public ZipArchive( String file, boolean validateSegments ) throws IOException, XSDException.ManifestFormatException
    {
        // The directory of the given file is the base for every other segment name. It is null
        // when the name has no parent, and segment names are then used as they stand.
        File f = new File( file );
        m_path = f.getParent();
        // The first segment is opened at once because its segmentManifest.txt and archiveID.txt
        // decide whether the archive spans files and which CRC the other segments must carry.
        m_curr = new Segment( f.getName() );

        // A null result means a single-file archive, whose list then holds only this file's name.
        LinkedList segments = readSegmentManifest();
        if( segments == null )
        {
            segments = new LinkedList();
            segments.add( m_curr.getName() );
        }
        else if( validateSegments )
        {
            // This only checks that the other segment files exist. Their CRCs are checked each
            // time one is swapped in.
            locateSegments( segments );
        }
        
        m_segments  = Collections.unmodifiableList( segments );
        // The CRC is read from the first segment before any swap, since swapIn verifies later
        // segments against it.
        m_crc       = m_curr.getCRC();

        // if we have a CRC, then we must verify every segment we switch into
        if( m_crc != null )
        {
            // ensure that 'segment one' is verified by adding to list of verfied segments
            m_verified = new HashSet();
            // m_verified must exist before the swapIn below, because verify reads it.
            m_verified.add( m_curr.getName() );
        }
        else
            m_verified = null;

        // The writer puts entryManifest.txt only in the last segment, so that segment is opened
        // and verified to read it. Afterwards m_curr is the last segment, not the first.
        if( m_segments.size() > 1 )
        {
            // now its safe to open the last segment
            swapIn( (String) segments.getLast() );
            m_entryManifest  = readEntryManifest();
        }
        else
            m_entryManifest = null;
    }

    /**
     * Closes the current segment file.
     */
    public void close() throws IOException
    {
        // Calling this again does nothing, since m_curr is then null.
        if( m_curr != null )
            m_curr.close();
        m_curr = null;
    }
    
    /**
     * Extracts the contents of the given entry from this archive as a single
     * logical entry.
     *
     * @return the InputStream for reading the logical entry; this may be a
     *  single zip entry, or multiple entries; <code>null</code> if the entry
     *  does not exist.
     *
     * @throws IOException if a segment cannot be read
     */
    public InputStream getEntryStream( String name ) throws IOException
    {
        // Null only when the entry is absent. The stream opens the first segment of the span right
        // away.
        String[] span = getSpan( name );
        return ( span != null ) ? new LogicalEntryStream( name, span ) : null;
    }

    /**
     * Gets the size of the given logical entry.
     *
     * @return the size of the logical entry.
     */
    public long getEntrySize( String name ) throws IOException
    {
        // Returns -1 for an unknown entry. Each segment of the span is swapped in, so m_curr ends
        // on the last one. swapIn closes the ZipFile of any other segment, which also ends an open
        // LogicalEntryStream reading from it.
        String[] span = getSpan( name );

        if( span == null )
            return -1;
        
        long size = 0;
        for( int i = 0; i < span.length; i++ )
        {
            swapIn( span[i] );
            // The size is the sum of the parts: parts of 100, 200 and 50 bytes give 350.
            size += m_curr.getPhysicalEntrySize( name );
        }
        return size;
    }

    /**
     * Gets an unmodifiable view of all segments names (relative file names)
     * that comprise this Archive.
     */
    public List listSegments()
    {
        return m_segments;
    }

    /**
     * Gets the path for a segment.
     */
    private String getSegmentFileName( String segment )
    {
        return ( m_path == null ) ? segment : m_path + File.separator + segment;
    }
    
    /**
     * Gets the span for the given logical entry.
     *
     * @return String[] listing the physical zip entries that comprise the
     *  given logical entry.
     * @return <code>null</code> if the entry does not exist.
     */
    private String[] getSpan( String name ) throws IOException
    {
        // With no entry manifest there is one file, so the span is the open segment or nothing.
        if( m_entryManifest == null )
            return ( m_curr.contains( name ) ) ? new String[] { m_curr.getName() } : null;
        
        return ( String[] ) m_entryManifest.get( name );
    }

    /**
     * Checks for the existance of all segments identified in the given
     * list.
     *
     * @throws FileNotFoundException if one of the segments does not exist
     */
    private void locateSegments( List segments ) throws IOException
    {
        Iterator itr = segments.iterator();
        while( itr.hasNext() )
        {
            String segment = (String) itr.next();
            // The open segment is skipped because it is known to exist.
            if( !m_curr.getName().equals( segment ) )
            {
                File f = new File( getSegmentFileName( segment ) );
                if( !f.exists() )
                    throw new FileNotFoundException( f.getPath() );
            }
        }
    }

    /**
     * Read the segments manifest.
     * 
     * @return a list of segment names; this list identifies all segments
     *  that comprise this archive.
     *
     * @return <code>null</code> if this is a single file archive.
     */
    private LinkedList readSegmentManifest() throws IOException, XSDException.ManifestFormatException
    {
        // This entry is absent from single-file archives, since the writer adds it only when there
        // is more than one segment.
        if( !m_curr.contains( "segmentManifest.txt" ) )
            return null;

        final LinkedList segments = new LinkedList();
        new ZipManifestReader()
        {
            // The segment manifest may list only segment lines, so any entry line is a format
            // error.
            protected void startEntry( String name ) throws XSDException.ManifestFormatException
            { throwFormatException( "Segment manifest cannot contain entries." ); }

            protected void startSegment( String segment )
            { segments.add( segment ); }
        }.read( "segmentManifest.txt" );

        return segments;
    }

    /**
     * Reads the entry manifest.
     * 
     * @return a Map from entry names to String[]; the String[] lists the
     *  physical entries that comprise the logical entry (in order).
     */
    private Map readEntryManifest() throws IOException, XSDException.ManifestFormatException
    {
        final Map entryManifest = new TreeMap();
        
        new ZipManifestReader()
        {
            private String m_currentSegment;
            private String m_currentEntry;
            private List m_span = new LinkedList();

            protected void endEntry()
            {
                // The span keeps the order in which segments were met, so the first element is
                // where the entry starts.
                entryManifest.put( m_currentEntry, m_span.toArray( new String[m_span.size()] ) );
                m_currentEntry = null;
                m_span.clear();
            }

            protected void startEntry( String name ) throws XSDException.ManifestFormatException
            {
                m_currentEntry = name;
                // An entry starts in the segment most recently named in the manifest.
                m_span.add( m_currentSegment );
            }
            
            protected void startSegment( String segment )
            {
                m_currentSegment = segment;
                // A segment line met while an entry is still open means the entry continues there,
                // so that segment joins its span. For example, segment a, entry X, segment a1,
                // then the end of X gives X -> [a, a1].
                if( m_currentEntry != null )
                    m_span.add( m_currentSegment );
            }
        }.read( "entryManifest.txt" );

        return entryManifest;
    }

    /**
     * Sets the specified segment as the active segment in this archive.
     * The segment must be consistent with the current segment manifest
     * (i.e. had better be a segment that this Archive spans).
     *
     * @param segment the name of the segment (relative file name)
     */
    private void swapIn( String segment ) throws IOException
    {
        // Nothing happens when the segment is already open, so repeated reads in one segment do
        // not reopen the file.
        if( m_curr == null || !m_curr.getName().equals( segment ) )
        {
            if( m_curr != null )
            {
                Segment old = m_curr;
                // m_curr is cleared before closing so that, if close throws, it never refers to a
                // closed ZipFile.
                m_curr      = null;
                old.close();
            }

            m_curr = new Segment( segment );
            // A segment whose CRC does not match is rejected here with an IOException.
            verify( m_curr );
        }
    }
    
    /**
     * Verifies that the given segment has the same CRC as the other
     * segments in the archive.
     */
    private void verify( Segment segment ) throws IOException
    {
        // only verify if this archive has a CRC
        if( m_crc == null )
            return;

        String name = segment.getName();
        // Each segment's CRC is checked once; later swaps into it skip the check.
        if( !m_verified.contains( name ) )
        {
            // The values are compared as hex text. A segment without archiveID.txt yields null and
            // fails the match.
            if( !m_crc.equals( segment.getCRC() ) )
                throw new IOException( "The CRC for segment '" + name + "' does not match the rest of this archive; it belongs to another archive." );

            m_verified.add( name );
        }
    }
                
    /**
     * Represents a single segment (ie. physical file) in this archive.
     */
    private class Segment
    {
        /// segment name
        final String m_name;
        /// opened ZipFile
        final ZipFile m_zip;

        public Segment( String name ) throws IOException
        {
            m_name = name;
            m_zip = new ZipFile( getFileName() );
        }

        /**
         * Gets the CRC for this Segment.  The will be an entry called 'archiveID.txt'
         * somewhere in this segment whose first (only) line should be the CRC 
         * (formatted in base 16).
         */
        public String getCRC() throws IOException
        {
            if( !contains( "archiveID.txt" ) )
                return null;
            
            InputStream in = getPhysicalEntryStream( "archiveID.txt" );
            try
            {
                // Only the first line is used, and it is read in the platform default charset, the
                // same one the writer uses.
                return new BufferedReader( new InputStreamReader( in ) ).readLine();
            }
            finally
            {
                in.close();
            }
        }

        public String getName()
        {
            return m_name;
        }

        public String getFileName()
        {
            return getSegmentFileName( m_name );
        }

        public void close() throws IOException
        {
            m_zip.close();
        }

        /**
         * Indicates if the given entry (physical) exists in the segment.
         */
        public boolean contains( String name ) throws IOException
        {
            return m_zip.getEntry( name ) != null;
        }
        
        /**
         * Gets an input stream for the given physical entry.
         */
        public InputStream getPhysicalEntryStream( String name ) throws IOException
        {
            // A missing entry is an error here, unlike in contains, because callers ask only for
            // names taken from a span or a manifest.
            ZipEntry e = m_zip.getEntry( name );
            if( e == null )
                throw new IOException( "Entry '" + name + "' does not exist in segment '" + m_name + "'." );

            return m_zip.getInputStream( e );
        }

        /**
         * Fetches the size of a physical entry.
         */
        public long getPhysicalEntrySize( String name )
        {
            ZipEntry e = m_zip.getEntry( name );
            if( e == null )
                return -1;

            long tmp = e.getSize();
            // Keeps only the low 32 bits of the size, so the result always lies in 0..4294967295.
            long size = ( tmp & 0x80000000L );
            size |= ( tmp & 0x7FFFFFFF );
            return size;
        }
    }

    /**
     * This is an implementation of a ManifestReader that is type specific for
     * reading an entry from a zip archive.  The only requirement based on
     * application is that there be a way to read the requested entry to
     * obtain a Reader.
     */
    private abstract class ZipManifestReader extends ManifestReader
    {
        public void read( String entry ) throws IOException, XSDException.ManifestFormatException
        {
            // Reads from whichever segment is current. The constructor uses this for the first
            // segment's segment manifest and the last segment's entry manifest.
            InputStream in = m_curr.getPhysicalEntryStream( entry );
            try
            {
                super.read( new InputStreamReader( in ), m_curr.getFileName() + File.separator + entry );
            }
            finally
            {
                in.close();
            }
        }
    }

    /**
     * This class models the input stream for a logical entry in this zip archive.
     * The entry may correspond to one (the common case) or multiple physical zip
     * entries (likely spanning multiple physical zip files).
     */
    private class LogicalEntryStream extends InputStream
    {
        /// name of this entry
        private final String m_name;
        /// the array of segments that comprise this entry in order
        private final String[] m_span;
        /// index of segment to be read next
        private int m_indx;
        /// input stream for the current segment
        private InputStream m_in;

        public LogicalEntryStream( String name, String[] span ) throws IOException
        {
            m_name = name;
            m_span = span;
            nextStream();
        }
            
        public int available() throws IOException
        {
            // Zero at the end of one part moves on to the next part, so a part boundary is not
            // reported as the end.
            int avail = m_in.available();
            return ( avail == 0 && nextStream() ) ? m_in.available() : avail;
        }
        
        public void close() throws IOException
        {
            // Only the current part's stream is closed; the segment stays open in the archive.
            m_in.close();
        }
        
        public int read() throws IOException
        {
            int ch = m_in.read();
            // At the end of a part, reading continues with the first byte of the next part. -1
            // comes only after the last part.
            return ( ch < 0 && nextStream() ) ? m_in.read() : ch;
        }

        public int read( byte[] b, int off, int len ) throws IOException
        {
            int count = m_in.read( b, off, len );
            return ( count <= 0 && nextStream() ) ? m_in.read( b, off, len ) : count;
        }

        private boolean nextStream() throws IOException
        {
            // There is nothing left to open past the last part, so the exhausted stream's result
            // is returned as it is.
            if( m_indx >= m_span.length )
                return false;

            // set up for next segment
            swapIn( m_span[m_indx++] );
            m_in = m_curr.getPhysicalEntryStream( m_name );
            return true;
        }
    }
}
