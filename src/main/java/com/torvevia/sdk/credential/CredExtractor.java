/*
 * Captures, at construction, the delegated GSS credential from a request that the SSO library has
 * authenticated, together with a GSSManager from a static factory, and hands both out through
 * getters. Construction throws when the request was not authenticated, so an instance exists only
 * for authenticated requests.
 */
package com.torvevia.sdk.credential;

import com.wedgetail.idm.sso.AuthInfo;
import com.wedgetail.idm.sso.Sso;

import javax.servlet.http.HttpServletRequest;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

public class CredExtractor
{

    public CredExtractor(HttpServletRequest req)
    throws Exception
    {
        if(Sso.isEnabled(req))
        {
            AuthInfo authInfo = Sso.getAuthInfo(req);
            m_cred = authInfo.getDelegCredential();
            m_manager = com.dstc.security.kerberos.gssapi.GSSManager.getAnonymousInstance();
        } else
        {
            throw new Exception("VSJ authentication was not performed for this request");
        }
    }

    public GSSCredential GetCredential()
    {
        return m_cred;
    }

    public GSSManager GetManager()
    {
        return m_manager;
    }

    private GSSCredential m_cred;
    private GSSManager m_manager;
}
