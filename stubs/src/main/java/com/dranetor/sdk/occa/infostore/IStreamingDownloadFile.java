// Stand-in for the outside SDK: a download of a repository file in chunks.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IStreamingDownloadFile
{
    void openFile() throws SDKException;

    boolean hasNextChunk() throws SDKException;

    byte[] nextChunk() throws SDKException;

    void closeFile() throws SDKException;
}
