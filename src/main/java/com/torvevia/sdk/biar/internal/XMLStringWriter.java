package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.celib.digest.Digest;
import com.dranetor.celib.digest.MD5;
import com.dranetor.celib.exception.SILibException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class XMLStringWriter {

	private static final ILogger LOG = LoggerManager.getLogger(XMLStringWriter.class);

    private static final char UNICODE_ESCAPE_CHAR = '\u00a7';
    private static final char UNICODE_END_CHAR = ';';

    private StringBuffer m_buffer;
    private boolean m_writeToDigest;
    private ByteArrayOutputStream m_digestOutput;
    private OutputStreamWriter m_digestWriter;
    private int m_markPosition;

    public XMLStringWriter() {
        m_buffer = new StringBuffer();
        m_writeToDigest = false;
        m_digestOutput = null;
        m_digestWriter = null;
        m_markPosition = -1;
    }

    public XMLStringWriter(boolean writeDigest) throws UnsupportedEncodingException {
        m_buffer = new StringBuffer();
        m_writeToDigest = false;
        m_digestOutput = null;
        m_digestWriter = null;
        m_markPosition = -1;
        m_writeToDigest = writeDigest;
        if (m_writeToDigest) {
            m_digestOutput = new ByteArrayOutputStream();
            // A fixed UTF-8 encoding keeps the hash independent of the platform default charset.
            m_digestWriter = new OutputStreamWriter(m_digestOutput, "UTF8");
        }
    }

    private void write(String s) {
        m_buffer.append(s);
    }

	/**
	 * Flushes the digest output stream
	 *
	 * @throws java.io.IOException
	 */
    public void flush() throws IOException {
        if (m_digestWriter != null) {
            m_digestWriter.flush();
        }
    }

	/**
	 * Closes the digest output stream
	 *
	 * @throws java.io.IOException
	 */
    public void close() throws IOException {
        if (m_digestWriter != null){
            m_digestWriter.close();
        }
    }

	/**
	 * Return the string that is built up so far over all the write calls that were made.
	 */
    public String toString() {
        return m_buffer.toString();
	}

	/**
	 * Writes an XML element start tag:
	 *   <elementName attr0="val0" attr1="val1">
	 *
	 * @param elementName XML element to be generated
	 * @param attributes List of AttributePair attributes to be added to the element
	 */
    public void writeStart(String elementName, List attributes) {
        boolean writeAttr = true;
        if (attributes == null) {
            writeAttr = false;
        }
        write(new StringBuffer().append("<").append(elementName).toString());
        if (writeAttr) {
            for (Iterator iter = attributes.iterator(); iter.hasNext();) {
                AttributePair attr = (AttributePair) (iter.next());
                // Names and values are appended verbatim, so they must already be valid XML
                // attribute text.
                write(new StringBuffer().append(" ").append(attr.getName()).append("=\"").append(attr.getValue()).append("\"").toString());
            }
        }
        write(">");
    }

	/**
	 * Writes an XML element (start tag)
	 *
	 * @param elementName XML element to be generated
	 */
    public void writeStart(String elementName) {
        writeStart(elementName, null);
    }


	/**
	 * Writes an XML element (start tag) followed by a new line
	 *
	 * @param elementName XML element to be generated
	 */
    public void writeStartNL(String elementName) {
        writeStart(elementName);
        write("\n");
    }

	/**
	 * Writes an XML element end tag followed by a newline
	 *
	 * @param elementName XML element to be closed
	 */
    public void writeEnd(String elementName) throws IOException {
        write(new StringBuffer().append("</").append(elementName).append(
                ">\n")
                .toString());
        // m_digestWriter is non-null whenever m_writeToDigest is true, because the constructor
        // creates both together.
        if (m_writeToDigest)
            m_digestWriter.write(elementName);
    }

	/**
	 * Writes an empty XML element (such as: <elementName/>)
	 *
	 * @param elementName XML element to be generated
	 */
	public void writeEmptyElement(String elementName) {
		write(new StringBuffer().append("<").append(elementName).append("/>").toString());
	}

	/**
	 * Write element with a non-null object value. 
	 *
	 * @param val value to be written.
	 */
    public void writeValue(Object val) throws IOException {
        writeValue(val.toString());
    }

	/**
	 * Write element with a non-null object value. 
	 *
	 * @param val value to be written.
	 * @param hashPropVal value used for the digest instead of val, if not null.
	 */
	public void writeValue(Object val, Object hashPropVal) throws IOException {
		String strVal = val.toString();
		if(hashPropVal == null) {
		    writeValue(strVal, strVal);
        } else {
            writeValue(strVal, hashPropVal.toString());
        }
    }

	/**
	 * Writes an escaped XML element value
	 *
	 * @param val value for the XML element
	 */
	public void writeValue(String val) throws IOException {
		writeValue(val, val);
	}

    public void writeValue(String val, String valForHash) throws IOException {
        StringBuffer strBuffer = new StringBuffer(val.length() * 2);

        for(int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			
            if(c == '&')
                strBuffer.append("&amp;");
            else
                if(c == '<') {
                    strBuffer.append("&lt;");
                } else {
                    if(c == '>')
                        strBuffer.append("&gt;");
                    else
                    if(c == '"')
                        strBuffer.append("&quot;");
					else
						 strBuffer.append(encodeInvalidXML(c));
				}
        }

        write(strBuffer.toString());
        if(m_writeToDigest) {
            // The digest gets the raw valForHash, not the escaped text, with no separators. The
            // key therefore depends only on values and end-tag names; start tags and attributes
            // never reach it.
            m_digestWriter.write(valForHash);
        }
    }

	/**
	 * Inserts the start tag of the element at the beginning of the buffer.
	 * The xsi:type attribute is always added; when a digest is being written,
	 * the MD5 hash of the digest is added as the key attribute.
	 *
	 * @param elementName XML Element name for the object (such as: come:category)
	 * @param fullTypeName Full name of the typeTranslator (such as: Common.Category)
	 */
    public void writeHeader(String elementName, String fullTypeName) throws IOException {
        // Call this only after the body has been written. The key hashes everything sent to the
        // digest so far, and the start tag is inserted at offset 0, which shifts every later
        // offset, so a mark set earlier no longer points at the same text.
        String hash = null;
        XMLStringWriter newWriter = new XMLStringWriter();
        LinkedList attributes = new LinkedList();
        if(m_writeToDigest){
            // The OutputStreamWriter buffers encoded characters, so without this flush the byte
            // array would miss the latest writes and the hash would differ.
            m_digestWriter.flush();
            byte byteArr[] = m_digestOutput.toByteArray();
            Digest dg;
            try {
                dg = MD5.digest(byteArr, byteArr.length);
                hash = dg.toString();
            } catch (SILibException e) {
                // On failure the error is only logged and the tag is written without a key
                // attribute.
                LOG.error("writeHeader() - SILibException when digest hash", e);
            }
        }
        attributes.add(new AttributePair("xsi:type", fullTypeName));
        if(hash != null)
            attributes.add(new AttributePair("key", hash));
        newWriter.writeStart(elementName, attributes);
        newWriter.write("\n");
        m_buffer.insert(0, newWriter.toString());
    }

    public static String encodeInvalidXML(String value) {
        StringBuffer result = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++)
            result.append(encodeInvalidXML(value.charAt(i)));

        return result.toString();
    }

	/**
	 * This function encodes invalid XML character to Hex with prefix "§" unicode (A7), and suffix ";".
	 * The escape character "§" itself is encoded as well.
	 *
	 * [2]    Char    :=    #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF] 
     */
	private static String encodeInvalidXML(char c) {
        StringBuffer result = new StringBuffer ();
        final int cInt = c;
        
        // A char is 16 bits, so each half of a surrogate pair falls in 55296..57343 and is escaped
        // on its own: U+1F600 becomes "§d83d;§de00;", and decodeXML restores both halves. 0xFFFE
        // and 0xFFFF are escaped too, while tab, LF and CR pass through.
        if (( c == UNICODE_ESCAPE_CHAR) || ( cInt != 9 && cInt != 10 && cInt != 13 && (( cInt < 32 ) || (( cInt > 55295) && ( cInt < 57344 )) || (( cInt > 65533 ) && ( cInt < 65536 )) ||  cInt > 1114111 )))  {
            result.append(UNICODE_ESCAPE_CHAR);
            result.append(Integer.toHexString(cInt));
            result.append(UNICODE_END_CHAR);
        } else {
            result.append(c);
        }
        
        return result.toString();
    }
    

    /**
     * Decodes an XML element value in case it has "§" (escape character (167)).
     * Each "§" must be followed by a hex code and ";"; the sequence is replaced by the character with that code.
     * If the ";" is missing or the code is not valid hex, an IllegalArgumentException is thrown.
     */
	public static String decodeXML(String value) {
        StringBuffer result = new StringBuffer(value.length());

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == UNICODE_ESCAPE_CHAR) {
                StringBuffer hexStr = new StringBuffer();
                int code;

                try {
                    // i is left on the ';', so the for loop's increment resumes just after the
                    // escape.
                    i++;
                    c = value.charAt(i);
                    // A missing ';' runs charAt past the end; that exception is caught as
                    // IndexOutOfBoundsException and rethrown as IllegalArgumentException. An empty
                    // code such as "§;" fails parseInt the same way.
                    while (c != UNICODE_END_CHAR) {
                    	hexStr.append(c);
                        i++;
                        c = value.charAt(i);
                    }
                    code = Integer.parseInt(hexStr.toString(), 16);
                } catch (IndexOutOfBoundsException e) {
                	throw new IllegalArgumentException();
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException();
                }

                // The cast keeps only the low 16 bits; encodeInvalidXML never emits more than four
                // hex digits.
                c = (char) code;
                result.append(c);
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }


	/**
	* rollbackToMark discards everything written to the buffer after the mark position.
	*/
    public void rollbackToMark() {
        // With no mark set (-1) nothing is removed. The mark stays set, so repeated rollbacks
        // return to the same point. Only the text buffer is cut; anything already sent to the
        // digest still counts toward the key.
        if (m_markPosition > -1)
            m_buffer.delete(m_markPosition, m_buffer.length());
    }


	/**
	* mark caches the current position of the buffer, so that later writes can be detected or rolled back.
	*/
    public void mark() {
        m_markPosition = m_buffer.length();
    }


	/**
	* Returns true if a mark position is currently set.
	*/
    public boolean isMarkSet() {
        return m_markPosition > -1;
    }

	/**
	* removeMark clears the cached mark position.
	*/
    public void removeMark() {
        m_markPosition = -1;
    }

        
}
