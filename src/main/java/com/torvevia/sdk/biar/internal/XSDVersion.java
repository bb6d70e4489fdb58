/*
 * Holds a module XSD version as a major and minor byte, both checked to be non-negative. Ordering
 * and hashing pack the pair into one int with major in the high byte, so versions compare by major
 * first and then by minor.
 */
package com.torvevia.sdk.biar.internal;

/**
 * The version of a Module XSD file.
 */
public class XSDVersion implements Comparable
{
    //                                                                        
    // Constants
    //                                                                        

    public static final byte JUPITER_MAJOR_VERSION = 1;
    public static final byte CALLISTO_MAJOR_VERSION = 2;
    public static final byte TITAN_MAJOR_VERSION = 3;
    public static final byte CURRENT_MAJOR_VERSION = TITAN_MAJOR_VERSION;
    public static final XSDVersion JUPITER_XSD_VERSION = new XSDVersion(JUPITER_MAJOR_VERSION,(byte) 0);
    public static final XSDVersion CALLISTO_XSD_VERSION = new XSDVersion(CALLISTO_MAJOR_VERSION,(byte) 0);

    
    //                                                                        
    // State
    //                                                                        

    /** Major version number. */
    private byte m_major;
    /** Minor version number. */
    private byte m_minor;
    
    
    //                                                                        
    // Constructors
    //                                                                        

    public XSDVersion(int major, int minor)
    {
        this((byte) major, (byte) minor);
        // Runs only after the byte constructor has accepted the cast values; for example major 300
        // casts to 44, passes there, and is rejected here.
        if ((major > Byte.MAX_VALUE) || (minor > Byte.MAX_VALUE))
        {
            throw new IllegalArgumentException("Version number " + major
                    + '.' + minor + " is too large.");
        }
    }

    public XSDVersion(byte major, byte minor)
    {
        if ((major < 0) || (minor < 0))
        {
            throw new IllegalArgumentException("Version numbers must be non-negative.");
        }
        
        m_major = major;
        m_minor = minor;
    }

    //                                                                        
    // Accessor methods
    //                                                                        

    public byte getMajor()
    {
        return m_major;
    }

    public byte getMinor()
    {
        return m_minor;
    }


    //                                                                        
    // Object methods
    //                                                                        

    public boolean equals(Object obj)
    {
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // XSDVersion, even with the same numbers.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        
        XSDVersion ver = (XSDVersion) obj;
        return (ver.m_major == m_major && ver.m_minor == m_minor);
    }
    
    public int hashCode()
    {
        return toInt();
    }
    
    public String toString()
    {
        return Byte.toString(m_major) + '.' + m_minor;
    }
    
    public int compareTo(Object obj)
    {
        // The argument is cast without a check, so a non-XSDVersion raises ClassCastException;
        // subtraction cannot overflow because both ints lie in 0..32639.
        return (toInt() - ((XSDVersion) obj).toInt());
    }
    
    public int toInt()
    {
        // Both parts are 0..127, so minor never reaches bit 8 and the packing is one-to-one; for
        // example version 3.1 gives 3*256+1 = 769.
        return (m_major<<8) + m_minor;
    }

} // end class XSDVersion
