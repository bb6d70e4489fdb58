// Stand-in for the outside SDK: logon against the stand-in server's repositories.
package com.dranetor.sdk.framework.internal;

import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKServerException;
import com.dranetor.sdk.exception.ServerExceptionCode;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.standin.Repository;

import java.io.IOException;

/**
 * The CMS name selects the repository; its one account is Administrator, with the password of
 * the repository's settings, under the authentication type "secEnterprise".
 */
public final class SessionMgr implements ISessionMgr
{
    public static final String AUTHENTICATION = "secEnterprise";

    public IEnterpriseSession logon(String user, String password, String cms, String authentication) throws SDKException
    {
        Repository repo = open(cms);
        if (!AUTHENTICATION.equalsIgnoreCase(authentication))
        {
            throw new SDKServerException(ServerExceptionCode.ERROR_LOGON_AUTHENTICATION,
                    "The authentication type " + authentication + " is not enabled on " + cms + ".");
        }
        if (!Repository.ADMINISTRATOR.equalsIgnoreCase(user) || !repo.getPassword().equals(password == null ? "" : password))
        {
            throw new SDKServerException(ServerExceptionCode.ERROR_LOGON_FAILED,
                    "Logon to " + cms + " failed: enter a valid user name and password.");
        }
        return new EnterpriseSession(repo, Repository.ADMINISTRATOR);
    }

    public IEnterpriseSession logonWithToken(String token) throws SDKException
    {
        int at = token == null ? -1 : token.lastIndexOf('@');
        Repository repo = open(at < 0 ? "" : token.substring(0, at));
        String user = repo.tokenUser(token);
        if (user == null)
        {
            throw new SDKServerException(ServerExceptionCode.ERROR_LOGON_FAILED, "The logon token is not valid.");
        }
        return new EnterpriseSession(repo, user);
    }

    public IEnterpriseSession getSession(String serializedSession) throws SDKException
    {
        return logonWithToken(serializedSession);
    }

    private static Repository open(String cms) throws SDKException
    {
        if (cms == null || cms.trim().length() == 0 || cms.indexOf('/') >= 0 || cms.indexOf('\\') >= 0 || cms.startsWith("."))
        {
            throw new SDKException.ExceptionWrapper(new OCAFrameworkException.NotFoundInDirectory(String.valueOf(cms)));
        }
        try
        {
            return Repository.open(cms);
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }
}
