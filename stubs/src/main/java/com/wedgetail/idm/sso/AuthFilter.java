// Stand-in for the single-sign-on library's servlet filter (Negotiate challenge, then the chain with the principal).
package com.wedgetail.idm.sso;

import java.io.IOException;
import java.security.Principal;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * Sign-on filter. A request without an "Authorization: Negotiate" header is answered with 401 and the
 * challenge "WWW-Authenticate: Negotiate"; a token that names no principal is refused with 403. The
 * token of this stand-in is the Base64 form of the principal name (it carries no ticket and no
 * delegated credential). An accepted request goes on to the chain with its principal, and its
 * AuthInfo is kept on the request for Sso.
 */
public class AuthFilter implements Filter
{
	static final String AUTH_INFO_ATTRIBUTE = AuthFilter.class.getName() + ".authInfo";

	private static final String NEGOTIATE = "Negotiate";

	private FilterConfig m_config = null;

	public AuthFilter()
	{
	}

	public void init(FilterConfig filterConfig) throws ServletException
	{
		m_config = filterConfig;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException
	{
		if (m_config == null)
		{
			throw new ServletException("AuthFilter has not been initialised");
		}
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		String authorization = httpRequest.getHeader("Authorization");
		if (authorization == null || !authorization.regionMatches(true, 0, NEGOTIATE + " ", 0, NEGOTIATE.length() + 1))
		{
			httpResponse.setHeader("WWW-Authenticate", NEGOTIATE);
			httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}

		String principalName = null;
		try
		{
			principalName = new String(Base64.getDecoder().decode(authorization.substring(NEGOTIATE.length() + 1).trim()), "UTF-8").trim();
		}
		catch (IllegalArgumentException e)
		{
		}
		if (principalName == null || principalName.length() == 0)
		{
			httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}

		final AuthInfo authInfo = new AuthInfo(principalName, null);
		request.setAttribute(AUTH_INFO_ATTRIBUTE, authInfo);
		chain.doFilter(new HttpServletRequestWrapper(httpRequest)
		{
			public Principal getUserPrincipal()
			{
				return authInfo.getPrincipal();
			}

			public String getRemoteUser()
			{
				return authInfo.getPrincipal().getName();
			}

			public String getAuthType()
			{
				return NEGOTIATE;
			}
		}, response);
	}

	public void destroy()
	{
		m_config = null;
	}
}
