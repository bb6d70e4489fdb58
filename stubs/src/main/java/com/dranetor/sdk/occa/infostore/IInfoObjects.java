// Stand-in for the outside SDK: a collection of info objects (a java.util.List).
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

public interface IInfoObjects extends List
{
    /**
     * Makes a new object of the kind, with its ID and CUID assigned, and adds it.
     */
    IInfoObject add(String kind) throws SDKException;

    /**
     * Adds a copy of the object to this collection.
     */
    IInfoObject copy(IInfoObject obj, int flags) throws SDKException;
}
