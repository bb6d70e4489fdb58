// Stand-in for the outside SDK: a file kept by the file repository server.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IRemoteFile extends IFile
{
    IStreamingDownloadFile getStreamingDownloadFile(int offset) throws SDKException;
}
