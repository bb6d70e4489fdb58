// Stand-in for the single-sign-on library's per-request lookup.
package com.wedgetail.idm.sso;

import javax.servlet.http.HttpServletRequest;

/**
 * Looks up the AuthInfo that AuthFilter stored as a request attribute; enabled means that
 * attribute is present.
 */
public class Sso
{
	/**
	 * Whether AuthFilter authenticated this request.
	 */
	public static boolean isEnabled(HttpServletRequest request)
	{
		return getAuthInfo(request) != null;
	}

	/**
	 * The AuthInfo that AuthFilter kept on this request, or null.
	 */
	public static AuthInfo getAuthInfo(HttpServletRequest request)
	{
		return (AuthInfo) request.getAttribute(AuthFilter.AUTH_INFO_ATTRIBUTE);
	}
}
