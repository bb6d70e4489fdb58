// Stand-in for the outside server-admin framework: the config properties of one service on one server.
package com.dranetor.sdk.occa.enadmin.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored properties are the bag SI_CONFIG/&lt;service CUID&gt; of the server object; changes
 * are staged here until the admin commits them.
 */
final class ConfigProperties implements IConfigProperties
{
    final IServer m_server;
    final String m_serviceCUID;
    /** property name to staged value */
    private final Map m_staged = new LinkedHashMap();

    ConfigProperties(IServer server, String serviceCUID)
    {
        m_server = server;
        m_serviceCUID = serviceCUID;
    }

    /** the server's stored config properties of the service, or null when it does not host it */
    PropertyBag stored()
    {
        PropertyBag config = ((PropertyBag) m_server.properties()).getPropertyBag("SI_CONFIG");
        return config == null ? null : config.getPropertyBag(m_serviceCUID);
    }

    /** the staged value, else the stored one (null when absent) */
    Object get(String name)
    {
        if (m_staged.containsKey(name))
        {
            return m_staged.get(name);
        }
        Property p = stored().getItem(name);
        return p == null ? null : p.getValue();
    }

    void stage(String name, Object value)
    {
        m_staged.put(name, value);
    }

    boolean isChanged()
    {
        return !m_staged.isEmpty();
    }

    /** writes the staged values into the server object */
    void apply()
    {
        PropertyBag stored = stored();
        for (Iterator it = m_staged.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            stored.setProperty(e.getKey(), e.getValue());
        }
        m_staged.clear();
    }
}
