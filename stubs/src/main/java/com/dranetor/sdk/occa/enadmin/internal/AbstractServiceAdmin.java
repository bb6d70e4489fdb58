// Stand-in for the outside server-admin framework: reads, stages and commits the config properties of a server's services.
package com.dranetor.sdk.occa.enadmin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Works on the server objects the caller has read. It hands out one IConfigProperties per server
 * and service; changes staged through setServerProperty are read back at once, and commit writes
 * them into the server objects and commits these to the repository.
 */
public abstract class AbstractServiceAdmin
{
    private IInfoStore m_infoStore;
    private IServer m_server;
    private final List m_configs = new ArrayList();

    protected AbstractServiceAdmin()
    {
    }

    /**
     * Binds the admin to the server it works on and the repository service it commits through.
     */
    public void initialize(IInfoStore infoStore, IServer server)
    {
        m_infoStore = infoStore;
        m_server = server;
    }

    /** the server given to initialize (null before) */
    public IServer getServer()
    {
        return m_server;
    }

    /**
     * The config properties of the service with this CUID on the server; InvalidArg when the
     * server does not host that service.
     */
    public IConfigProperties getConfigProperties(IServer server, String serviceCUID) throws SDKException
    {
        if (server == null)
        {
            throw new SDKException.InvalidArg("No server to read the config properties of the service " + serviceCUID + " from.");
        }
        for (Iterator it = m_configs.iterator(); it.hasNext();)
        {
            ConfigProperties c = (ConfigProperties) it.next();
            if (c.m_server == server && c.m_serviceCUID.equals(serviceCUID))
            {
                return c;
            }
        }
        ConfigProperties c = new ConfigProperties(server, serviceCUID);
        if (c.stored() == null)
        {
            throw new SDKException.InvalidArg("The server " + server.getTitle() + " does not host the service " + serviceCUID + ".");
        }
        m_configs.add(c);
        return c;
    }

    /** the staged or stored value of the property, or null when it has none */
    public Object getServerProperty(String name, IConfigProperties cfg) throws SDKException
    {
        return config(cfg).get(name);
    }

    /** stages the value until commit */
    public void setServerProperty(String name, Object value, IConfigProperties cfg) throws SDKException
    {
        config(cfg).stage(name, value);
    }

    /**
     * Writes every staged change into its server object and commits the changed servers.
     */
    public void commit() throws SDKException
    {
        if (m_infoStore == null)
        {
            throw new SDKException.InvalidArg("The admin is not bound to a repository.");
        }
        IInfoObjects changed = m_infoStore.newInfoObjectCollection();
        for (Iterator it = m_configs.iterator(); it.hasNext();)
        {
            ConfigProperties c = (ConfigProperties) it.next();
            if (c.isChanged())
            {
                c.apply();
                if (!changed.contains(c.m_server))
                {
                    changed.add(c.m_server);
                }
            }
        }
        if (!changed.isEmpty())
        {
            m_infoStore.commit(changed);
        }
    }

    static ConfigProperties config(IConfigProperties cfg) throws SDKException
    {
        if (cfg == null)
        {
            throw new SDKException.InvalidArg("No config properties: the admin is not bound to a server.");
        }
        return (ConfigProperties) cfg;
    }
}
