/*
 * Wraps another input stream and counts the bytes actually delivered through it, so callers can
 * ask how far they have read; mark and reset move the count in step with the delegate.
 */
package com.torvevia.sdk.biar.om.internal.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class exists for the sole purpose of keeping track of the current read position in 
 * an input stream.
 */
public class CountingInputStream extends InputStream {

    private final InputStream m_delegate;

    private long m_pos;

    private long m_marked;

    public CountingInputStream(InputStream delegate) {
        m_delegate = delegate;
    }

    /**
     * Returns the current position since the input stream was created
     */
    public long getCurrentPos() {
        return m_pos;
    }

    public boolean markSupported() {
        return m_delegate.markSupported();
    }

    public void mark(int readlimit) {
        m_delegate.mark(readlimit);
        // Saved so that reset can restore the count along with the delegate's position.
        m_marked = m_pos;
    }

    public int read() throws IOException {
        int x = m_delegate.read();
        // A result of -1 marks the end of the stream and is not counted.
        if (x >= 0) {
            m_pos++;
        }
        return x;
    }

    public int read(byte[] b) throws IOException {
        int count = m_delegate.read(b);
        // A result of -1 at the end of the stream, or 0, leaves the position unchanged.
        if (count > 0) {
            m_pos += count;
        }
        return count;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = m_delegate.read(b, off, len);
        if (count > 0) {
            m_pos += count;
        }
        return count;
    }

    public void reset() throws IOException {
        m_delegate.reset();
        m_pos = m_marked;
    }

    public long skip(long n) throws IOException {
        long count = m_delegate.skip(n);
        // Adds only what the delegate reports as skipped, which may be fewer than n.
        m_pos += count;
        return count;
    }
}
