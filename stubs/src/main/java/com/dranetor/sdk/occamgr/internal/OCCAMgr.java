// Stand-in for the outside SDK: hands out the factory of a named server service's proxies.
package com.dranetor.sdk.occamgr.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.PluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * The stand-in server offers one such service, "PluginDistribution": its proxy is the plug-in
 * manager.
 */
public final class OCCAMgr
{
    OCCAMgr()
    {
    }

    public IOCCAFactory getOCCAFactory(String service) throws SDKException
    {
        if ("PluginDistribution".equals(service))
        {
            return new IOCCAFactory()
            {
                public Object makeOCCA(String server, ISecuritySession session)
                {
                    return new PluginMgr();
                }
            };
        }
        throw new SDKException.InvalidArg("The service " + service + " is not offered by the server.");
    }
}
