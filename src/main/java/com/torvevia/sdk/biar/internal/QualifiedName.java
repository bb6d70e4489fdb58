/*
 * Splits or joins qualified names of the form prefix:localName, with an empty prefix meaning no
 * prefix. Equality compares prefix and local name exactly, and hashCode is taken from the joined
 * string.
 */
package com.torvevia.sdk.biar.internal;

public class QualifiedName {
	public static String toString(String prefix, String localName)
	{
		if ((prefix == null) || (prefix.length() == 0)) {
			return localName;
		} else {
			return new StringBuffer()
				.append(prefix)
				.append(':')
				.append(localName)
				.toString();
		}
	}

	public QualifiedName(String qName)
	{
		// Only the first colon splits, so a:b:c gives prefix a and local name b:c; a colon at
		// either end throws.
		int colonAt = qName.indexOf(':');
		if (colonAt < 0) {
			m_prefix = "";
			m_localName = qName;
		} else if ((colonAt == 0) || (colonAt == qName.length()-1)) {
			throw new IllegalArgumentException();
		} else {
			m_prefix = qName.substring(0, colonAt);
			m_localName = qName.substring(colonAt+1);
		}
	}

	public QualifiedName(String prefix, String localName)
	{
		m_prefix = prefix;
		m_localName = localName;
	}

	public String getPrefix()
	{
		return m_prefix;
	}

	public String getLocalName()
	{
		return m_localName;
	}

	public boolean equals(Object o)
	{
		// The exact class is required, so a subclass instance never compares equal.
		if (o != null && o.getClass() == QualifiedName.class) {
			QualifiedName qName = (QualifiedName) o;
			return m_prefix.equals(qName.m_prefix)
				&& m_localName.equals(qName.m_localName);
		} else {
			return false;
		}
	}

	public int hashCode()
	{
		// Consistent with equals, since an equal prefix and local name give the same joined
		// string.
		return toString().hashCode();
	}

	public String toString()
	{
		return toString(m_prefix, m_localName);
	}

	private String m_prefix;
	private String m_localName;
}
