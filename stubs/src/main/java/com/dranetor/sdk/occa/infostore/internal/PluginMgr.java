// Stand-in for the outside SDK: the plug-in manager, over the stand-in server's plug-in tables.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.standin.PluginTable;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

/**
 * Knows the kinds of the plug-in tables, and makes their objects: through the plug-in's factory
 * (makePlugin("admin") for system objects, else makePlugin("desktop"), then the other), or as a
 * plain InfoObject for the server's own kinds.
 */
public final class PluginMgr implements IPluginMgr
{
    private static final ILogger LOG = LoggerManager.getLogger(PluginMgr.class);

    public IPluginInfo getPluginInfo(String kindOrProgID) throws SDKException
    {
        PluginTable.Entry e = PluginTable.get().find(kindOrProgID);
        if (e == null)
        {
            throw new SDKException.PluginNotFoundAtCMS(kindOrProgID);
        }
        return new PluginInfo(e);
    }

    public IPluginInfo getPluginInfo(Integer objectTypeID) throws SDKException
    {
        PluginTable.Entry e = PluginTable.get().find(objectTypeID.intValue());
        if (e == null)
        {
            throw new SDKException.PluginNotFoundAtCMS(String.valueOf(objectTypeID));
        }
        return new PluginInfo(e);
    }

    /**
     * A new, empty object of the kind: the plug-in's class, or a plain InfoObject.
     */
    static AbstractInfoObject makeObject(String kind, String table)
    {
        PluginTable.Entry e = PluginTable.get().find(kind);
        if (e != null && e.factory != null)
        {
            String first = "CI_SYSTEMOBJECTS".equals(table) ? "admin" : "desktop";
            String second = first.equals("admin") ? "desktop" : "admin";
            try
            {
                IPluginFactory factory = (IPluginFactory) Class.forName(e.factory).getDeclaredConstructor().newInstance();
                Object plugin;
                try
                {
                    plugin = factory.makePlugin(first);
                }
                catch (SDKException notForThisClient)
                {
                    plugin = factory.makePlugin(second);
                }
                if (plugin instanceof AbstractInfoObject)
                {
                    return (AbstractInfoObject) plugin;
                }
            }
            catch (Exception ex)
            {
                LOG.warn("The plug-in factory of " + e.progID + " made no object (" + ex + "); a plain info object is used.");
            }
        }
        return new InfoObject();
    }

    /**
     * The table objects of a kind live in (CI_INFOOBJECTS for kinds no table names).
     */
    static String tableOf(String kind)
    {
        PluginTable.Entry e = PluginTable.get().find(kind);
        return e == null ? "CI_INFOOBJECTS" : e.table;
    }

    private static final class PluginInfo implements IPluginInfo
    {
        private final PluginTable.Entry m_entry;

        PluginInfo(PluginTable.Entry entry)
        {
            m_entry = entry;
        }

        public String getKind()
        {
            return m_entry.kind;
        }

        public String getProgID()
        {
            return m_entry.progID;
        }

        public int getType()
        {
            return m_entry.type;
        }
    }
}
