// Stand-in for the outside SDK: a logged-on session with the server.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.IUserInfo;

import java.util.Locale;

public interface IEnterpriseSession
{
    /** "InfoStore" or "InternalInfoStore" */
    Object getService(String name) throws SDKException;

    /** the name of the server cluster (the CMS name) */
    String getClusterName();

    IUserInfo getUserInfo() throws SDKException;

    Locale getLocale();

    String getSerializedSession() throws SDKException;

    /** a logon token for this session */
    String getLogonToken() throws SDKException;

    void logoff();
}
