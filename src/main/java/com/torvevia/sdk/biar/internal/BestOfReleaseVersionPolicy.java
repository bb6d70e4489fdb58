/*
 * Version policy that fixes one major version when built, then asks the XSD manager for that
 * major's best-of-release version of each kind requested.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

public class BestOfReleaseVersionPolicy implements IVersionPolicy {
	private final byte m_majorVersion;
	
	public BestOfReleaseVersionPolicy(byte majorVersion) {
		m_majorVersion = majorVersion;
	}

	public XSDVersion selectVersion(String kind, XSDManager xsdMgr) throws XSDException.UnknownKindException {
		return xsdMgr.getBestOfRelease(kind, m_majorVersion);
	}
}
