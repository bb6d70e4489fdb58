/*
 * Builds file names for a CUID: the n-th local file is the CUID, a dot and n as three digits, and
 * the link name adds ".blk".
 */
package com.torvevia.sdk.biar.internal;

public class Files
{
    static String getNthLocalFilename(String cuid, int n)
    {
        String fileId = "00" + Integer.toString(n);
        // Keeps the last three characters: n=7 gives "007", n=42 gives "042", and n=1234 gives
        // "234".
        fileId = fileId.substring(fileId.length() - 3, fileId.length());
        
        StringBuffer sbName = new StringBuffer(cuid);
        
        sbName.append(".");
        sbName.append(fileId);
        
        return sbName.toString();
    }
    
    static String getNthLinkName(String cuid, int n)
    {
        return getNthLocalFilename(cuid, n) + ".blk";
    }
}
