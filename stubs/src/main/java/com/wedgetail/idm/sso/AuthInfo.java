// Stand-in for the single-sign-on library's record of an authenticated request.
package com.wedgetail.idm.sso;

import java.security.Principal;

import org.ietf.jgss.GSSCredential;

/**
 * The principal that AuthFilter accepted, and the credential the client delegated (null when the
 * client delegated none).
 */
public class AuthInfo
{
	private final Principal m_principal;
	private final GSSCredential m_delegCredential;

	AuthInfo(final String principalName, GSSCredential delegCredential)
	{
		m_principal = new Principal()
		{
			public String getName()
			{
				return principalName;
			}

			public String toString()
			{
				return principalName;
			}
		};
		m_delegCredential = delegCredential;
	}

	public Principal getPrincipal()
	{
		return m_principal;
	}

	public GSSCredential getDelegCredential()
	{
		return m_delegCredential;
	}
}
