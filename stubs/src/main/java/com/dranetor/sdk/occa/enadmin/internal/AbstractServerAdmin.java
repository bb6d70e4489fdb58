// Stand-in for the outside server-admin framework: the base of a server's admin plug-in.
package com.dranetor.sdk.occa.enadmin.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;

/**
 * Holds the server object the plug-in administers. Config properties are read and changed through
 * the service admin; metrics are the server's running figures (its SI_METRICS bag), which a
 * committed config change does not alter.
 */
public abstract class AbstractServerAdmin
{
    private IInfoObject m_serverInfo;
    private IInternalInfoStore m_infoStore;
    private AbstractServiceAdmin m_serviceAdmin;

    public AbstractServerAdmin()
    {
    }

    public void initialize(String kind, Object session, String cmsName, IInfoObject serverInfo, IInternalInfoStore infoStore) throws SDKException
    {
        m_serverInfo = serverInfo;
        m_infoStore = infoStore;
    }

    /**
     * Makes the service admin (the stand-in has one sort for every service name), bound to the
     * server when the server object is an IServer.
     */
    protected void initServiceAdmin(String serviceName) throws SDKException
    {
        m_serviceAdmin = new AbstractServiceAdmin()
        {
        };
        m_serviceAdmin.initialize(m_infoStore, m_serverInfo instanceof IServer ? (IServer) m_serverInfo : null);
    }

    protected AbstractServiceAdmin getServiceAdmin() throws SDKException
    {
        if (m_serviceAdmin == null)
        {
            throw new SDKException.InvalidArg("The admin plug-in is not initialized.");
        }
        return m_serviceAdmin;
    }

    /** an Integer, or a number written as text */
    protected int getIntProp(String name, IConfigProperties cfg) throws SDKException
    {
        return toInt(name, getServiceAdmin().getServerProperty(name, cfg));
    }

    /** a Boolean, "true"/"false", or an Integer (non-zero is true) */
    protected boolean getBoolProp(String name, IConfigProperties cfg) throws SDKException
    {
        return toBool(name, getServiceAdmin().getServerProperty(name, cfg));
    }

    protected String getStringProp(String name, IConfigProperties cfg) throws SDKException
    {
        Object value = getServiceAdmin().getServerProperty(name, cfg);
        return value == null ? null : value.toString();
    }

    protected int getIntMetric(String name) throws SDKException
    {
        return toInt(name, metric(name));
    }

    protected boolean getBoolMetric(String name) throws SDKException
    {
        return toBool(name, metric(name));
    }

    private Object metric(String name) throws SDKException
    {
        PropertyBag metrics = m_serverInfo == null ? null : ((PropertyBag) m_serverInfo.properties()).getPropertyBag("SI_METRICS");
        Property p = metrics == null ? null : metrics.getItem(name);
        return p == null ? null : p.getValue();
    }

    private static int toInt(String name, Object value) throws SDKException
    {
        if (value instanceof Number)
        {
            return ((Number) value).intValue();
        }
        if (value == null)
        {
            throw new SDKException.PropertyNotFound(name);
        }
        try
        {
            return Integer.parseInt(value.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new SDKException.InvalidArg("The property " + name + " is not a number: " + value);
        }
    }

    private static boolean toBool(String name, Object value) throws SDKException
    {
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number)
        {
            return ((Number) value).intValue() != 0;
        }
        if (value == null)
        {
            throw new SDKException.PropertyNotFound(name);
        }
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString()))
        {
            return "true".equalsIgnoreCase(value.toString());
        }
        throw new SDKException.InvalidArg("The property " + name + " is not a truth value: " + value);
    }
}
