/*
 * Servlet filter that applies the inherited SSO authentication only to requests that ask for it
 * through a header, and passes every other request straight down the chain. At startup it rejects
 * two configuration parameters before delegating to the parent's init. A rejection, or any other
 * startup error, is logged and printed instead of thrown, so the container still loads the filter
 * but the parent stays uninitialised. Error text comes from a shared resource bundle, with
 * built-in English text as a fallback.
 */
package com.torvevia.sdk.credential;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.wedgetail.idm.sso.AuthFilter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class KerberosFilter extends AuthFilter
{
	// ------------------------------------------------------------------
	//                             Constants
	// ------------------------------------------------------------------

	// Const String of the http header indicate whether or not perform kerberos authentication 
	private final String Kerberos_Enabled_Header = "BO-PerformKerberosAuth";

	// Const String of the value for the http header indicate whether or not perform kerberos authentication
	private final String Kerberos_Enabled_Value = "true";

	// Const for restricted parameter check
	private final String Config_IDM_Access_Policy = "idm.access.policy";
	private final String Config_IDM_AllowNTLM = "idm.allowNTLM";

	// Const for exception
	private final String Exception_Restricted_Parameter = "filter.exception.parameter.restricted";
	private final String Exception_Init = "filter.exception.init";
	private final String Exception_DoFilter = "filter.exception.doFilter";

	// ------------------------------------------------------------------
	//                             Definition
	// ------------------------------------------------------------------

	/**
	 * Resource bundle.
	 */
	private static ResourceBundle m_resources = ResourceBundle.getBundle("com.torvevia.sdk.credential.CredentialResources");

	/**
	 * Logger.
	 */
	private static final ILogger s_logger = LoggerManager.getLogger(KerberosFilter.class.getName());

	// ------------------------------------------------------------------
	//                               Method
	// ------------------------------------------------------------------

	/**
	 * Initializes the Filter. This Filter overrides the parent class filter initialization to do the following:
	 *   - Ensure there are no restricted filter parameters set in the web.xml file. If there are, the parent
	 *     initialization is skipped.
	 * Any error is logged rather than thrown.
	 *
	 * @param filterConfig The filter configuration object.
	 * @exception ServletException
	 */
	public void init(FilterConfig filterConfig) throws ServletException 
	{
		try
		{
			String accessPolicyParameter = filterConfig.getInitParameter(Config_IDM_Access_Policy);
			// Any value of the access policy parameter, even an empty one, counts as restricted.
			if (accessPolicyParameter != null)
			{
				throw this.createRestrictedParameterException(Config_IDM_Access_Policy);
			}

			String allowNTLMParameter = filterConfig.getInitParameter(Config_IDM_AllowNTLM);
			// Only the value true, in any case, is rejected here; false or any other value is
			// accepted.
			if ( (allowNTLMParameter != null) 
				&& allowNTLMParameter.equalsIgnoreCase("true") )
			{
				throw this.createRestrictedParameterException(Config_IDM_AllowNTLM);
			}

			// Reached only when both checks pass, so a rejected parameter skips parent
			// initialisation entirely.
			super.init(filterConfig);

		}
		catch(Throwable t)
		{
			// The localized prefix is joined to the cause's message, and an empty bundle entry
			// falls back to fixed English text.
			String preErrorMsg = m_resources.getString(Exception_Init);
			if((preErrorMsg == null) || (preErrorMsg.length() == 0))
			{
				preErrorMsg = "An error occurs while initializing KerberosFilter. ";
			}

			String errorMsg = preErrorMsg + t.getLocalizedMessage();
			s_logger.error(errorMsg, t);
			// Printed to standard output as well as logged, because the error is not rethrown and
			// would otherwise show only in the logger.
			System.out.print(errorMsg);
		}
	}

	/**
	 * Performs the filtering operation.
	 *
	 * @param request The request object.
	 * @param response The response object.
	 * @param chain The filter chain object.
	 * @exception IOException, ServletException
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException 
	{
		try
		{
			// Only do the kerberos authentication when requested by client
			String isKerberosEnabled = ((HttpServletRequest)request).getHeader( Kerberos_Enabled_Header );
			// Example: a header value of TRUE or True selects the SSO path, while a missing header
			// or the value yes bypasses authentication.
			if ( ( null != isKerberosEnabled ) && ( isKerberosEnabled.equalsIgnoreCase( Kerberos_Enabled_Value ) ) )
			{
				super.doFilter(request, response, chain);
			}
			else
			{
				// On this path the request reaches the rest of the chain without any
				// authentication by this filter.
				chain.doFilter(request, response);
			}
		}
		catch(Throwable t)
		{
			// Failures on either path are logged here before being rethrown unchanged, including
			// those thrown by later filters or the servlet.
			String preErrorMsg = m_resources.getString(Exception_DoFilter);
			if((preErrorMsg == null) || (preErrorMsg.length() == 0))
			{
				preErrorMsg = "An error occurs while authentication filtering. ";
			}

			String errorMsg = preErrorMsg + t.getLocalizedMessage();
			s_logger.error(errorMsg, t);
			// The try block throws only IOException, ServletException and unchecked throwables,
			// so t is rethrown as it is.
			throw t;
		}
	}

	/**
	 * Creates an exception to be thrown due to the use of unsupported parameter and logs the localized message.
	 *
	 * @param parameterName The unsupported parameter name.
	 * @return Returns the exception.
	 */
	private ServletException createRestrictedParameterException(String parameterName)
	{
		// Fallback text for when the bundle is missing or lacks the key; it already contains the
		// parameter name, so formatting it below leaves it unchanged.
		String message = "KerberosFilter: Use of parameter " + parameterName + " is restricted.  Filter will not load.";
		if (null != m_resources)
		{
			try
			{
				message = m_resources.getString(Exception_Restricted_Parameter);
				// MessageFormat puts the parameter name in place of {0} in the bundle text. This
				// log happens only when the key is found, and init logs the returned exception
				// again.
				s_logger.error(MessageFormat.format(message, new String[] { parameterName }));
			}
			catch (MissingResourceException mre)
			{
			}
		}
		// Returned rather than thrown; init throws it into its own catch block.
		return new ServletException(MessageFormat.format(message, new String[] { parameterName }));
	}
}
