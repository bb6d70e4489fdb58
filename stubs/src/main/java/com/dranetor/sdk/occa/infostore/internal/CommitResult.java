// Stand-in for the outside SDK: the outcome of a commit (errors, warnings, a fatal exception).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICommitErrors;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.ICommitWarnings;

import java.util.ArrayList;

public class CommitResult implements ICommitResult
{
    private final Errors m_errors = new Errors();
    private final Warnings m_warnings = new Warnings();
    private SDKException m_fatal;

    public CommitResult()
    {
    }

    public ICommitErrors getErrors()
    {
        return m_errors;
    }

    public ICommitWarnings getWarnings()
    {
        return m_warnings;
    }

    public SDKException getFatalException()
    {
        return m_fatal;
    }

    void setFatalException(SDKException fatal)
    {
        m_fatal = fatal;
    }

    private static final class Errors extends ArrayList implements ICommitErrors
    {
        private static final long serialVersionUID = 1L;
    }

    private static final class Warnings extends ArrayList implements ICommitWarnings
    {
        private static final long serialVersionUID = 1L;
    }
}
