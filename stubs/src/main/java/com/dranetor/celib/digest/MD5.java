// Stand-in for the outside common library: the MD5 digest routine.
package com.dranetor.celib.digest;

import com.dranetor.celib.exception.SILibException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5
{
    private MD5()
    {
    }

    public static Digest digest(byte[] data, int len) throws SILibException
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, len);
            return new Digest(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new SILibException("MD5 is not available", e);
        }
    }
}
