/*
 * Escapes strings for XML with one shared instance: the private constructor leaves XML as the only
 * object, and escape keeps no state between calls, so all callers can share it. Five characters
 * are mapped to entities and every other character is copied unchanged.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

/**
 * Escapes the characters that may not appear as they are in XML text or in a double- or
 * single-quoted attribute value. WebiDocPrompt uses the shared XML instance to write its blob.
 */
class XmlCharEscaper
{
    /**
     * Escaper for XML text and attribute values.
     */
    static final XmlCharEscaper XML = new XmlCharEscaper();

    private XmlCharEscaper()
    {
    }

    /**
     * Replaces &amp;, &lt;, &gt;, &quot; and &apos; by their entities. A null string gives an empty
     * string, so a prompt with no question writes QUESTION="".
     */
    String escape(String s)
    {
        if (s == null)
            return "";
        // The buffer starts at the input length, the smallest possible result; each escaped
        // character makes it grow.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // E.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                // Every other character, including control characters, is copied as it is.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
