// Stand-in for the outside SDK: an object's files in the file repository (a List of IRemoteFile).
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.io.File;
import java.util.List;

public interface IFiles extends List
{
    /**
     * Adds a local file, uploaded on commit as subDir/name.ext.
     */
    void addFile(File file, Object reserved, String ext, String name, String subDir, boolean cleanup) throws SDKException;

    /**
     * Replaces the file at the index with a local file.
     */
    void replace(int index, File file, Object reserved, String ext, String name, String subDir, boolean cleanup) throws SDKException;
}
