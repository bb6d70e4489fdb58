/*
 * Response wrapper that hides 403 responses from the client and records them in a flag instead. It
 * answers a 401 with a page whose script sends the browser to the configured error page. Once the
 * flag is set it also withholds flushBuffer, which keeps the response uncommitted so the caller
 * can still forward elsewhere. setErrorPage must be called before the first error; with the
 * default empty page, no 401 page is written.
 */
package com.torvevia.sdk.credential;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Overrides the HttpServletResponseWrapper class to provide additional functionality on error.
 *
 */
public class WrappedServletResponse extends HttpServletResponseWrapper
{
	/**
	 * Constructor.
	 * @param response Response object.
	 */
	public WrappedServletResponse(HttpServletResponse response)
	{
		super(response);
	}

	/**
	 * Sends an error response with a message to the client.
	 * @param sc Status code.
	 * @param msg Message.
	 * @exception IOException
	 */
	public void sendError(int sc, String msg) throws IOException
	{
		// The commit state is sampled before customizeError, which commits the response when it
		// writes the 401 page and closes the writer.
		boolean committed = isCommitted();
		customizeError(sc);
		if (sc == HttpServletResponse.SC_FORBIDDEN)
		{
			m_errorOccurred = true;
		}
		else if (committed || !isCommitted()) // not when customizeError has sent the 401 page
		{
			// Example: a 401 on an uncommitted response is written and committed by
			// customizeError, so this call is skipped; other codes, such as 500, reach the
			// container.
			super.sendError(sc, msg);
		}
	}

	/**
	 * Sends an error response to the client.
	 * @param sc Status code.
	 * @exception IOException
	 */
	public void sendError(int sc)
	throws IOException
	{
		boolean committed = isCommitted();
		customizeError(sc);
		if (sc == HttpServletResponse.SC_FORBIDDEN)
		{

			m_errorOccurred = true;
		}
		else if (committed || !isCommitted()) // not when customizeError has sent the 401 page
		{
			super.sendError(sc);
		}
	}

	/**
	 * Sets the status code for this response.
	 * @param sc Status code.
	 */
	public void setStatus(int sc)
	{
		// customizeError's own setStatus(401) also passes through here to the wrapped response;
		// only 403 is held back.
		if (sc == HttpServletResponse.SC_FORBIDDEN)
		{
			m_errorOccurred = true;
		}
		else
		{
			super.setStatus(sc);
		}
	}

	/**
	 * Sets the status code and message for this response.
	 * @param sc Status code.
	 * @param sm Status message.
	 */
	public void setStatus(int sc, String sm)
	{
		if (sc == HttpServletResponse.SC_FORBIDDEN)
		{
			m_errorOccurred = true;
		}
		else
		{
			super.setStatus(sc, sm);
		}
	}

	/**
	 * Call the underlying flush buffer method if there is no error occurred.
	 * @exception IOException
	 */
	public void flushBuffer() throws IOException
	{
		// Keeps a response with a swallowed 403 uncommitted, because RequestDispatcher.forward
		// needs an uncommitted response.
		if (!errorOccurred())
		{
			super.flushBuffer();
		}
	}

	/**
	 * Indicates whether an error occurred.
	 * @return Whether an error occurred.
	 */
	public boolean errorOccurred()
	{
		return m_errorOccurred;
	}

	/**
	 * Sets the errorPage member with the value of the given errorPage paramter.
	 * @param page Error page.
	 */
	public void setErrorPage(String page)
	{
		m_errorPage = page;
	}

	/**
	 * Constructs an error response for a 401 status that redirects the client to the error page.
	 * @param sc Status code.
	 */
	protected void customizeError(int sc)
	{
		// The default empty page means no customization until setErrorPage replaces it.
		if ("".equalsIgnoreCase(m_errorPage))
		{
			return;
		}

		// resetBuffer needs an uncommitted response, so a response that is already committed is
		// left untouched.
		if ((sc == HttpServletResponse.SC_UNAUTHORIZED) && !isCommitted())
		{
			// discard any buffered content
			resetBuffer();

			try
			{
				setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				// The Negotiate challenge tells the client that SPNEGO authentication is still
				// accepted.
				addHeader("WWW-Authenticate", "Negotiate");

				getResponse().getWriter().write("<html><head>");
				// client redirection
				getResponse().getWriter().write("<SCRIPT>location.replace ( '" + m_errorPage + "');</SCRIPT>");
				getResponse().getWriter().write("</head><body></body></html>");
				// Closing the writer commits the response, which sendError detects in order to
				// skip the container's own error page.
				getResponse().getWriter().close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Indicates whether an error occurred.
	 */
	protected boolean m_errorOccurred = false;

	/**
	 * Error page location.
	 */
	protected String m_errorPage = "";
}
