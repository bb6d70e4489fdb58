/*
 * Parses and builds plug-in namespace URIs, which pair a plug-in kind with an XSD version under a
 * fixed root. After the root, the string constructor accepts three layouts: a bare kind, a
 * major.minor version followed by the kind, or a four-part dated path. createURI produces the same
 * layouts in reverse. Equality compares version and kind, ignoring case in the kind and ignoring
 * the stored URI text.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

public class PluginNameSpaceURI 
{
	public static final String ROOT_NAMESPACE = "http://enterprise.torvevia.com/";
	private String m_kind;
	private XSDVersion m_version;
	// Cached string form of the URI; not part of equality.
	private String m_uri;

	/**
	 * Successfully creates the given uri if and only if it is a plug-in namespace
	 * and is formatted properly, i.e. it is something like http://enterprise.torvevia.com/3.0/..
	 * or http://enterprise.torvevia.com/.
	 */
	public PluginNameSpaceURI(String uri) throws XSDException.NameSpaceURIFormatException
	{
		// A null uri throws NullPointerException from startsWith; the prefix check is
		// case-sensitive.
		if (!isPluginNamespaceURI(uri))
			throw new XSDException.NameSpaceURIFormatException(uri, "Not a plug-in namespace.");

		// For example, a remainder of 3.1/Folder splits into 3.1 and Folder, giving version 3.1
		// and kind Folder. split drops trailing empty strings, so a trailing slash is ignored, and
		// an empty remainder yields one empty kind.
		String[] str = uri.substring(ROOT_NAMESPACE.length()).split("/");
		if (str.length == 1) {
			// Jupiter style
			m_kind = str[0];
			m_version = XSDVersion.JUPITER_XSD_VERSION;
		} else if (str.length == 2) {
			// 3.x style
			int dotIndex = str[0].indexOf('.');
			// A first component such as 3 with no dot is rejected rather than read as a major
			// version alone.
			if (dotIndex < 0)
				throw new XSDException.NameSpaceURIFormatException(uri, "Expecting a dot separated version number as the first path component.");
			try {
				int major = Integer.parseInt(str[0].substring(0, dotIndex));
				int minor = Integer.parseInt(str[0].substring(dotIndex+1));
				try {
					m_version = new XSDVersion(major, minor);
				} catch (IllegalArgumentException iae) {
					throw new XSDException.NameSpaceURIFormatException(uri, "At least one version component is too large.", iae);
				}
			} catch (NumberFormatException nfe) {
				throw new XSDException.NameSpaceURIFormatException(uri, "Number format exception while parsing version from uri.", nfe);
			}
			m_kind = str[1];
		} else if (str.length == 4) {
			// Callisto style
			try {
				int year = Integer.parseInt(str[0]);
				int month = Integer.parseInt(str[1]);
				int day = Integer.parseInt(str[2]);
				// Only the single dated path that createURI emits for the Callisto version is
				// accepted; any other date is a format error.
				if ((year == 2006) && (month == 3) && (day == 1)) {
					m_version = XSDVersion.CALLISTO_XSD_VERSION;
					m_kind = str[3];
				} else {
					throw new XSDException.NameSpaceURIFormatException(uri, "Cannot process namespace uri, unexpected format.");
				}
			} catch (NumberFormatException nfe) {
				throw new XSDException.NameSpaceURIFormatException(uri, "Number format exception while parsing version from uri.", nfe);
			}
		} else {
			throw new XSDException.NameSpaceURIFormatException(uri, "Cannot process namespace uri, unexpected format.");
		}
		// m_uri keeps the text as given, so after the remapping below toString can show a legacy
		// kind while getPluginKind and equals use the current one.
		m_uri = uri;

		// Map legacy kind names to their current kinds
		if ("encyclopedia.associationendefinition".equalsIgnoreCase(m_kind)) {
			m_kind = "Encyclopedia.AssociationEndDefinition";
		} else if ("processtracker.process".equalsIgnoreCase(m_kind)) {
			m_kind = "ProcessTracker.AnalysisProcess";
		}
	}

	public PluginNameSpaceURI(String kind, XSDVersion version)
	throws XSDException.NameSpaceURIFormatException
	{
		// The kind is stored without the legacy remapping, and a version below 3 other than the
		// two named ones makes createURI throw IllegalArgumentException.
		m_uri = createURI(kind, version);
		m_kind = kind;
		m_version = version;
	}

	public String getPluginKind()
	{
		return m_kind;
	}

	public XSDVersion getPluginVersion()
	{
		return m_version;
	}

	public static boolean isPluginNamespaceURI(String uri)
	{
		return uri.startsWith(ROOT_NAMESPACE);
	}

	public String toString()
	{
		return m_uri;
	}

	public boolean equals(Object o) {
		if (o instanceof PluginNameSpaceURI) {
			PluginNameSpaceURI uri = (PluginNameSpaceURI) o;
			return m_version.equals(uri.m_version) && uri.m_kind.equalsIgnoreCase(m_kind);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Each character is folded as equalsIgnoreCase compares it, so equal URIs hash alike.
		int h = 0;
		for (int i = 0; i < m_kind.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(m_kind.charAt(i)));
		return h;
	}

	public static String createURI(String kind, XSDVersion version)
	{
		if (version.equals(XSDVersion.JUPITER_XSD_VERSION)) {
			return new StringBuffer()
			.append(ROOT_NAMESPACE)
			.append(kind)
			.toString();
		} else if (version.equals(XSDVersion.CALLISTO_XSD_VERSION)) {
			return new StringBuffer()
			.append(ROOT_NAMESPACE)
			.append("2006/03/01/")
			.append(kind)
			.toString();
		} else if (version.getMajor() >= 3) {
			// For example, version 3.1 and kind Folder give the root followed by 3.1/Folder, which
			// the string constructor parses back to the same pair.
			return new StringBuffer()
			.append(ROOT_NAMESPACE)
			.append(version.getMajor())
			.append('.')
			.append(version.getMinor())
			.append('/')
			.append(kind)
			.toString();
		} else {
			throw new IllegalArgumentException(new StringBuffer().append("Invalid XSD version: ").append(version).append('.').toString());
		}
	}
}
