/*
 * Holds one attribute's name and value, fixed at construction and read through package-private
 * getters.
 */
package com.torvevia.sdk.biar.internal;

/**
 * One XML attribute, a name and its value, to be written into a start tag as
 * name="value". Both strings are written as they are.
 */
class AttributePair
{
	private String m_name;
	private String m_value;

	AttributePair(String name, String value)
	{
		m_name = name;
		m_value = value;
	}

	String getName()
	{
		return m_name;
	}

	String getValue()
	{
		return m_value;
	}
}
