// Stand-in for the outside SDK: the outcome of a commit.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface ICommitResult
{
    /** live, mutable */
    ICommitErrors getErrors();

    /** live, mutable */
    ICommitWarnings getWarnings();

    /** null when there is none */
    SDKException getFatalException();
}
