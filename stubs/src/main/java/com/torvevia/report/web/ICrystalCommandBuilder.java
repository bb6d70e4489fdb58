// Stand-in for the web viewer's command builder interface (builds the script of a viewer command).
package com.torvevia.report.web;

public interface ICrystalCommandBuilder
{
	void addNameValuePair(String name, String value);

	/**
	 * @return script that sends the command; it goes inside an onClick="..." attribute.
	 */
	String getCommandString();
}
