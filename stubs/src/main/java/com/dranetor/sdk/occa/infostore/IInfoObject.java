// Stand-in for the outside SDK: an object of the server's repository.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

public interface IInfoObject
{
    int getID();

    String getCUID() throws SDKException;

    String getKind() throws SDKException;

    String getProgID() throws SDKException;

    String getTitle();

    void setTitle(String title) throws SDKException;

    int getParentID();

    void setParentID(int id);

    String getParentCUID() throws SDKException;

    boolean isInstance();

    IProperties properties();

    IProcessingInfo getProcessingInfo();

    ISchedulingInfo getSchedulingInfo();

    IFiles getFiles() throws SDKException;

    ISecurityInfo getSecurityInfo() throws SDKException;

    ISecurityInfo2 getSecurityInfo2() throws SDKException;

    void setCommitLevel(int level) throws SDKException;
}
