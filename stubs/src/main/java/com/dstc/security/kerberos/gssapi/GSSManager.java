// Stand-in for the third-party Kerberos GSS provider's manager: hands out the JDK's GSS manager.
package com.dstc.security.kerberos.gssapi;

public class GSSManager
{
	public static org.ietf.jgss.GSSManager getAnonymousInstance()
	{
		return org.ietf.jgss.GSSManager.getInstance();
	}
}
