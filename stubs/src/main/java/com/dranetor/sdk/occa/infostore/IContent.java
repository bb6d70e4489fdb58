// Stand-in for the outside SDK: an object whose content is one of its files.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IContent
{
    /** the MIME type of the content */
    String getMimeType() throws SDKException;

    void setMimeType(String mimeType);

    /** the file that holds the content, or null while the object has none */
    IRemoteFile getContentFile() throws SDKException;
}
