// Stand-in for the web viewer's command builder: the command goes back to the page as its query string.
package com.torvevia.report.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CrystalCommandBuilder implements ICrystalCommandBuilder
{
	private StringBuffer m_query = new StringBuffer();

	public void addNameValuePair(String name, String value)
	{
		if (m_query.length() > 0)
		{
			m_query.append('&');
		}
		m_query.append(encode(name)).append('=').append(encode(value));
	}

	/**
	 * URL encoding leaves no quote in the string, so it fits in a quoted attribute.
	 */
	public String getCommandString()
	{
		return "location.search='" + m_query + "'";
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}
}
