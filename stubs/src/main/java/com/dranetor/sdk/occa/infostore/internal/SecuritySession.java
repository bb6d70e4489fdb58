// Stand-in for the outside SDK: the security context of a logged-on session (user and repository).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.standin.Repository;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Names the repository (its folder) and the user; kept by info objects to reach the server.
 */
public final class SecuritySession implements ISecuritySession, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String m_cms;
    private final String m_folder;
    private final String m_user;
    private final int m_userID;

    public SecuritySession(Repository repo, String user, int userID)
    {
        m_cms = repo.getCMS();
        m_folder = repo.getFolder().getPath();
        m_user = user;
        m_userID = userID;
    }

    public Repository getRepository() throws SDKException
    {
        try
        {
            return Repository.open(new File(m_folder), m_cms);
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }

    public String getCMS()
    {
        return m_cms;
    }

    public String getUserName()
    {
        return m_user;
    }

    public int getUserID()
    {
        return m_userID;
    }
}
