// Stand-in server: the plug-ins the server knows (its own, and the project's plug-in table).
package com.dranetor.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the classpath tables "standin/server-plugins.table" (the server's own kinds, built as plain
 * info objects) and "plugins.table" (the project's plug-ins). A line holds: prog ID, factory class
 * (or "-"), object type ID, table (CI_INFOOBJECTS, CI_SYSTEMOBJECTS or CI_APPOBJECTS), XSD resource
 * (or "-"). "#" starts a comment. A later line for the same prog ID replaces an earlier one.
 */
public final class PluginTable
{
    /** one line of the table */
    public static final class Entry
    {
        public final String progID;
        public final String kind;
        public final String factory;
        public final int type;
        public final String table;
        public final String xsdResource;

        Entry(String progID, String factory, int type, String table, String xsdResource)
        {
            this.progID = progID;
            this.kind = progID.substring(progID.indexOf('.') + 1);
            this.factory = "-".equals(factory) ? null : factory;
            this.type = type;
            this.table = table;
            this.xsdResource = "-".equals(xsdResource) ? null : xsdResource;
        }
    }

    private static PluginTable s_instance;

    private final Map m_byProgID = new LinkedHashMap();

    private PluginTable()
    {
    }

    public static synchronized PluginTable get()
    {
        if (s_instance == null)
        {
            PluginTable t = new PluginTable();
            t.read("standin/server-plugins.table");
            t.read("plugins.table");
            s_instance = t;
        }
        return s_instance;
    }

    private void read(String resource)
    {
        InputStream in = PluginTable.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
        {
            return;
        }
        try
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null)
            {
                int hash = line.indexOf('#');
                if (hash >= 0)
                {
                    line = line.substring(0, hash);
                }
                String[] f = line.trim().split("\\s+");
                if (f.length < 5)
                {
                    continue;
                }
                Entry e = new Entry(f[0], f[1], Integer.parseInt(f[2]), f[3].toUpperCase(), f[4]);
                m_byProgID.put(e.progID.toLowerCase(), e);
            }
            r.close();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cannot read " + resource + ": " + e);
        }
    }

    public List entries()
    {
        return Collections.unmodifiableList(new ArrayList(m_byProgID.values()));
    }

    /**
     * The entry for a kind or a prog ID (ignoring case), or null.
     */
    public Entry find(String kindOrProgID)
    {
        if (kindOrProgID == null)
        {
            return null;
        }
        Entry e = (Entry) m_byProgID.get(kindOrProgID.toLowerCase());
        if (e != null)
        {
            return e;
        }
        for (Iterator it = m_byProgID.values().iterator(); it.hasNext();)
        {
            e = (Entry) it.next();
            if (e.kind.equalsIgnoreCase(kindOrProgID))
            {
                return e;
            }
        }
        return null;
    }

    public Entry find(int type)
    {
        for (Iterator it = m_byProgID.values().iterator(); it.hasNext();)
        {
            Entry e = (Entry) it.next();
            if (e.type == type)
            {
                return e;
            }
        }
        return null;
    }
}
