// Stand-in for the outside common library: a message digest value; toString is its hex form.
package com.dranetor.celib.digest;

public class Digest
{
    private final byte[] m_bytes;

    Digest(byte[] bytes)
    {
        m_bytes = bytes;
    }

    public byte[] getBytes()
    {
        return m_bytes.clone();
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_bytes.length; i++)
        {
            sb.append(Character.forDigit((m_bytes[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(m_bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
