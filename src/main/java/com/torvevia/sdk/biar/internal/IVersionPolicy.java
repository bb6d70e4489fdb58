/*
 * Chooses the XSDVersion to use for a namespace URI, consulting an XSDManager.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

public interface IVersionPolicy
{
	public XSDVersion selectVersion(String nsURI, XSDManager xm)
	throws XSDException.UnknownKindException;
}
