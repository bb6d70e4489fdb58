/*
 * Holds an XSD file's kind, prefix and major/minor version bytes, and serializes them through
 * Java's Externalizable protocol as two string objects followed by two bytes.
 */
package com.torvevia.sdk.biar.internal;

/**
 * This helper class lets a file be identified as an XSD file,
 * and holds additional data common to all such files.
 * @exclude
 */
class XSDFileInfo implements java.io.Externalizable
{
    String m_kind;
    String m_prefix;
    byte m_majVersion;
    byte m_minVersion;

    /**
     * Externalizable needs a public no-argument constructor so deserialization can create the
     * instance before readExternal fills its fields.
     */
    public XSDFileInfo() {}

    public XSDFileInfo(String kind, String prefix, XSDVersion version)
    {
        m_kind = kind;
        m_prefix = prefix;
        m_majVersion = version.getMajor();
        m_minVersion = version.getMinor();
    }

    public String getKind() { return m_kind; }
    public String getPrefix() { return m_prefix; }
    public XSDVersion getVersion()
    {
        // Returns a new XSDVersion on each call, built from the two stored bytes.
        return new XSDVersion(m_majVersion, m_minVersion);
    }

    public void writeExternal(java.io.ObjectOutput out)
                       throws java.io.IOException
    {
        out.writeObject(m_kind);
        out.writeObject(m_prefix);
        out.writeByte(m_majVersion);
        out.writeByte(m_minVersion);
    }

    public void readExternal(java.io.ObjectInput in)
                       throws java.io.IOException, ClassNotFoundException
    {
        // Reads must keep writeExternal's order (kind, prefix, major, minor); reordering would
        // assign values to the wrong fields or fail the String cast.
        m_kind = (String)in.readObject();
        m_prefix = (String)in.readObject();
        m_majVersion = in.readByte();
        m_minVersion = in.readByte();
    }

}
