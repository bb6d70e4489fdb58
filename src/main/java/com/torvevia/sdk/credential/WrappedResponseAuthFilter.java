/*
 * Servlet filter that runs the inherited SSO authentication with the response wrapped in
 * WrappedServletResponse whenever an error page is configured. The wrapper swallows 403 statuses
 * and sets a flag. After the parent returns, doFilter checks that flag and forwards the request to
 * the error page, turning a leading slash into a relative path up to the context root. 401
 * handling is left to the wrapper. init must run first: it throws on restricted parameters, which
 * keeps the filter out of service, and it stores the error page that doFilter reads.
 */
package com.torvevia.sdk.credential;

import com.wedgetail.idm.sso.AuthFilter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter class that wraps the response object for testing whether an error has occurred, and if it has,
 * handling it directly. If no error occurs during the processing of the request, then the response works exactly
 * as normal.
 * 
 * The config param 'error.page' can be set to either a relative or fully qualified path to be used as the location
 * for error page forwarding. On a 403 error the request is forwarded to the error page; on a 401 error the client
 * is redirected to the error page by a script in the response body.
 *
 */
public class WrappedResponseAuthFilter extends AuthFilter
{
	/**
	 * Const String definitions for restricted filter parameters.
	 */
	private final String Config_IDM_Access_Policy = "idm.access.policy";
	private final String Config_IDM_AllowNTLM = "idm.allowNTLM";

	/**
	 * Const String for resource keys.
	 */
	private final String Exception_Restricted_Parameter = "filter.exception.parameter.restricted";
	private final String Exception_Auth_Failed = "filter.exception.auth.failed";

	/**
	 * Const String for parent folder.
	 */
	private final String PARENT_FOLDER = "/..";

	/**
	 * Error page location.
	 */
	private String m_errorPage = null;

	/**
	 * Resource bundle.
	 */
	private static ResourceBundle m_resources = ResourceBundle.getBundle("com.torvevia.sdk.credential.CredentialResources");

	/**
	 * Initializes the Filter. This Filter overrides the parent class filter initialization to do the following:
	 *   - Ensure there are no restricted filter parameters set in the web.xml file. If there are, then loading
	 *     of the filter fails.
	 *   - Save off the error page configuration parameter.
	 * @param filterConfig The filter configuration object.
	 * @exception ServletException
	 */
	public void init (FilterConfig filterConfig)
		throws ServletException
    {
		String accessPolicyParameter = filterConfig.getInitParameter(Config_IDM_Access_Policy);
		// Any value of the access policy parameter makes init throw, so the container does not put
		// the filter into service.
		if (accessPolicyParameter != null)
		{
			throw this.createRestrictedParameterException(Config_IDM_Access_Policy);
		}

		String allowNTLMParameter = filterConfig.getInitParameter(Config_IDM_AllowNTLM);
		// Only true, ignoring case, is rejected; all other values pass.
		if ((allowNTLMParameter != null) && allowNTLMParameter.equalsIgnoreCase("true"))
		{
			throw this.createRestrictedParameterException(Config_IDM_AllowNTLM);
		}

		// A missing parameter leaves this null and an empty one leaves it empty; doFilter treats
		// both as no error page and skips the wrapper.
		m_errorPage = filterConfig.getInitParameter("error.page");
		super.init(filterConfig);
    }

	/**
	 * Performs the filtering operation.
	 * @param request The request object.
	 * @param response The response object.
	 * @param chain The filter chain object.
	 * @exception IOException, ServletException
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		if ((m_errorPage != null) && (m_errorPage.length() > 0))
		{
			// The wrapper is also given the page, so that it can answer a 401 with a redirect
			// script instead of the container's error response.
			WrappedServletResponse wrappedResponse = new WrappedServletResponse((HttpServletResponse) response);
			wrappedResponse.setErrorPage(m_errorPage);

			// call the parent filter to do the authentication
			super.doFilter(request, wrappedResponse, chain);

			// check for an error
			if (wrappedResponse.errorOccurred())
			{
				// Example: error.page /error.jsp, requested under /app/a/b/page.jsp, becomes
				// ../../error.jsp, which the dispatcher resolves relative to the current request;
				// a page without a leading slash is used as it is.
				String errorPage = m_errorPage;
				if(errorPage.charAt(0) == '/')
				{
					errorPage = this.getContextPath((HttpServletRequest) request) + errorPage; 
				}

				((HttpServletRequest) request).getRequestDispatcher(errorPage).forward(request, response);
			}
		}
		else
		{
			// With no error page the response is not wrapped, so 401 and 403 reach the client
			// exactly as the parent sends them.
			super.doFilter(request, response, chain);
		}
	}

	/**
	 * Creates an exception to be thrown due to the use of unsupported parameter.
	 * @param parameterName The unsupported parameter name.
	 * @return Returns the exception.
	 */
	private ServletException createRestrictedParameterException(String parameterName)
	{
		String message = "WrappedResponseAuthFilter: Use of parameter " + parameterName + " is restricted.  Filter will not load.";
		if (null != m_resources)
		{
			try
			{
				message = m_resources.getString(Exception_Restricted_Parameter);
			}
			catch (MissingResourceException mre)
			{
			}
		}
		// The bundle text gets the parameter name in place of {0}, while the fallback already
		// contains it; unlike KerberosFilter, nothing is logged here.
		return new ServletException(MessageFormat.format(message, new String[] { parameterName }));
	}

	/**
	 * Splits a string by delimitate string.
	 * @param source The source string.
	 * @param delim The delimitate string.
	 * @return Various paths.
	 */
	private String[] split(String source, String delim)
	{
		// Leading, trailing and repeated delimiters produce no empty tokens; for example,
		// /a/b/page.jsp split on / gives a, b and page.jsp.
		StringTokenizer tokenizer = new StringTokenizer(source, delim);
		// countTokens sizes the array exactly, so the loop fills every slot.
		String[] dt = new String[tokenizer.countTokens()];
		int index = 0;
		while(tokenizer.hasMoreTokens())
		{
			dt[index] = tokenizer.nextToken();
			index++;
		}

		return dt;
	}

	/**
	 * Gets the relative path from the request location up to the context root.
	 * @param request Request object.
	 * @return The relative context path.
	 */
	private String getContextPath(HttpServletRequest request)
	{
		String result = "..";
		String realContext = request.getContextPath();
		String realURI = request.getRequestURI();
		// Example: context /app with URI /app/a/b/page.jsp leaves /a/b/page.jsp; with the root
		// context, the empty string is found at index 0 and the whole URI is kept.
		String path = realURI.substring(realURI.indexOf(realContext) + realContext.length());

		String[] parts = split(path, "/");
		// Every segment other than the first and the last adds one level. Three parts give ../..,
		// two give .., and one or none give an empty string, which leaves the error page
		// context-relative.
		if(parts.length > 1)
		{
			for(int i=0; i<(parts.length-2); i++)
			{
				result = result + PARENT_FOLDER;
			}
		}
		else
		{
			result = "";
		}

		return result;
	}
}
