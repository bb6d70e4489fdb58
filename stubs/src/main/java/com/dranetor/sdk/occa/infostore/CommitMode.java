// Stand-in for the outside SDK: how a commit treats objects that fail.
package com.dranetor.sdk.occa.infostore;

/**
 * STRICT: the first failure is fatal. LENIENT: failed objects are reported as errors and the
 * others are committed.
 */
public final class CommitMode
{
    public static final CommitMode STRICT = new CommitMode("STRICT");
    public static final CommitMode LENIENT = new CommitMode("LENIENT");

    private final String m_name;

    private CommitMode(String name)
    {
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
}
