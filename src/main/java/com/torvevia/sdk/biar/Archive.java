package com.torvevia.sdk.biar;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.ZipArchive;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Represents a pre-existing BIAR archive.
 * <p>
 * An Archive can be used to inspect a BIAR file more closely than merely
 * importing it.  The segments included in an archive are available from
 * {@link #getSegmentList}.
 * <p>
 * Meta-information about an archive can be retrieved with {@link #getMetaInfo}.
 * <p>
 * The segment list and meta-information are read when the Archive is
 * constructed; the underlying file is closed again before the constructor
 * returns.
 */
public class Archive
{
    /**
     * Creates a new Archive for inspecting the contents of an existing
     * BIAR file.
     * 
     * @param filename     The path to an existing BIAR file on the OS.
     * @throws BIARException if an error (e.g. unable to open the file,
     *                     invalid file format, etc.) occurs.
     */
    public Archive(final String filename) throws BIARException {
        try {
            // The archive is open only while the constructor runs. Segments and meta-information
            // are read into fields, so no file handle outlives this constructor.
            ZipArchive impl = new ZipArchive(filename, false);
            try {
                m_segments  = impl.listSegments();
                m_metaInfo  = retrieveMetaInfo(impl);
            } finally {
                // Closing in finally releases the file even when reading fails. An IOException
                // from close itself is also reported as a BIARException.
                impl.close();
            }
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        } catch (IOException ioe) {
            throw new BIARException.IOException(ioe);
        }
    }

    /**
     * Returns the list of Segments that were exported into this BIAR file.
     * <p>
     * The returned list is the one held by this Archive, not a copy.
     * 
     * @return The list of Segments exported to this archive.
     */
    public List getSegmentList() {
        return m_segments;
    }
    
    /**
     * Returns the meta-information for this BIAR from the meta-info.properties
     * file (or version.info if meta-info.properties is absent).
     * <p>
     * If neither file exists, then an empty Properties object is returned.
     * <p>
     * The returned Properties object uses the stored meta-information as its
     * defaults, so it can be modified without affecting this Archive.
     * 
     * @return A Properties object backed by the archive's meta-information
     *         (or an empty Properties object if no such file existed).
     */
    public Properties getMetaInfo() {
        if (m_metaInfo == null) {
            return new Properties();
        }

        // The copy sees the stored values through getProperty only. Its get, keySet and size do
        // not include these defaults.
        return new Properties(m_metaInfo);
    }
    
    /**
     * Return the version of this BIAR.
     * <p>
     * The "biarVersion" property is queried from the meta-information.  If a
     * value is defined, it is parsed as a decimal integer and returned;
     * otherwise the default version is returned.  A value that is not an
     * integer causes a {@link NumberFormatException}.
     * 
     * @return The version of this BIAR.
     */
    public int getVersion() {
        String version;
        
        if (m_metaInfo != null
        &&  (version=m_metaInfo.getProperty(versionKey)) != null) 
        {
            // For example "3" yields 3. Surrounding whitespace makes parseInt throw.
            return Integer.parseInt(version);
        }

        return DEFAULT_VERSION;
    }

    
    // ////////////////////////////////////////////////////////////////////////
    // Implementation

    private Properties retrieveMetaInfo(final ZipArchive impl) throws IOException {
        InputStream in;
        in = impl.getEntryStream("meta-info.properties");
        if (in == null) {
            in = impl.getEntryStream("version.info");
        }
        if (in == null) {
            // With neither entry present an empty Properties is stored, so getVersion then returns
            // DEFAULT_VERSION.
            return new Properties();
        }
        try {
            final Properties props = new Properties();
            // Properties.load(InputStream) reads the entry as ISO 8859-1 text.
            props.load(in);
            return props;
        } finally {
            in.close();
        }
    }

    private final List       m_segments;
    private final Properties m_metaInfo;

    private static final String versionKey      = "biarVersion";
    private static final int    DEFAULT_VERSION = 0;
}
