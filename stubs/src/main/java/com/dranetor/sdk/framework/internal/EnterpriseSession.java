// Stand-in for the outside SDK: a session logged on to a stand-in repository.
package com.dranetor.sdk.framework.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.internal.InfoStore;
import com.dranetor.sdk.occa.infostore.internal.SecuritySession;
import com.dranetor.sdk.occa.security.IUserInfo;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.standin.Repository;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

final class EnterpriseSession implements IEnterpriseSession, IEnterpriseSessionSecurity, Serializable
{
    private static final long serialVersionUID = 1L;

    private final SecuritySession m_security;
    private transient InfoStore m_infoStore;
    private boolean m_loggedOff;

    EnterpriseSession(Repository repo, String user)
    {
        m_security = new SecuritySession(repo, user, Repository.ADMINISTRATOR_ID);
    }

    public Object getService(String name) throws SDKException
    {
        if (m_loggedOff)
        {
            throw new SDKException.InvalidArg("The session is logged off.");
        }
        if ("InfoStore".equals(name) || "InternalInfoStore".equals(name))
        {
            if (m_infoStore == null)
            {
                m_infoStore = new InfoStore(m_security);
            }
            return m_infoStore;
        }
        throw new SDKException.InvalidArg("The service " + name + " is not available.");
    }

    public String getClusterName()
    {
        return m_security.getCMS();
    }

    public IUserInfo getUserInfo() throws SDKException
    {
        return new IUserInfo()
        {
            public boolean isUserDefaultLocale()
            {
                return true;
            }

            public Locale getLocale()
            {
                return Locale.getDefault();
            }
        };
    }

    public Locale getLocale()
    {
        return Locale.getDefault();
    }

    public String getSerializedSession() throws SDKException
    {
        return getLogonToken();
    }

    public String getLogonToken() throws SDKException
    {
        try
        {
            return m_security.getRepository().newToken(m_security.getUserName());
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }

    public ISecuritySession getSecuritySession()
    {
        return m_security;
    }

    public void logoff()
    {
        m_loggedOff = true;
        m_infoStore = null;
    }
}
