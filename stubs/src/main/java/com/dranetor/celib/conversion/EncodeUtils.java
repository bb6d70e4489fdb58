// Stand-in for the outside common library: base64 encoding.
package com.dranetor.celib.conversion;

import java.util.Base64;

public final class EncodeUtils
{
    private EncodeUtils()
    {
    }

    public static String base64Encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] base64Decode(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
