// Stand-in for the outside SDK: a file of an object.
package com.dranetor.sdk.occa.infostore;

public interface IFile
{
    /** the name relative to the object's folder in the file repository */
    String getName();
}
