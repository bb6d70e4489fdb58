// Stand-in for the outside SDK: an object the server refused to commit, with the server's code.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.ICommitError;
import com.dranetor.sdk.occa.infostore.ICommitWarning;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

final class CommitError implements ICommitError, ICommitWarning
{
    private final int m_code;
    private final Set m_ids;
    private final String m_message;

    CommitError(int code, int id, String message)
    {
        m_code = code;
        m_ids = Collections.singleton(Integer.valueOf(id));
        m_message = message;
    }

    public int getExceptionCode()
    {
        return m_code;
    }

    public Set getIDs()
    {
        return m_ids;
    }

    public String getLocalizedMessage(Locale locale)
    {
        return m_message;
    }

    public String toString()
    {
        return m_message;
    }
}
