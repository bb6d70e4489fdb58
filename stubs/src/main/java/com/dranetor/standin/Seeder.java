// Stand-in server: seeds a new repository with the fixed system objects and the plug-in objects.
package com.dranetor.standin;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fixed objects are listed in the classpath resource "standin/system-objects.txt" (ID, CUID,
 * kind, table, parent ID, name); an authentication plug-in object (kind "sec...") starts with
 * SI_MAPPED_GROUPS empty. Each line of the plug-in tables gets one plug-in object (kind
 * and prog ID of the plug-in, SI_PLUGIN_OBJECT = 1) under the plug-in folder of its table, with
 * SI_PLUGIN_XSD_VERSIONS and the XSD text in SI_PLUGIN_XSD.
 */
final class Seeder
{
    static final String XSD_PROPERTY = "SI_PLUGIN_XSD";
    private static final Pattern NAMESPACE_VERSION = Pattern.compile("targetNamespace\\s*=\\s*\"[^\"]*/(\\d+)\\.(\\d+)/[^\"/]*\"");

    private Seeder()
    {
    }

    static void seedSystemObjects(Repository repo) throws IOException
    {
        InputStream in = Seeder.class.getClassLoader().getResourceAsStream("standin/system-objects.txt");
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        Date now = new Date();
        while ((line = r.readLine()) != null)
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            String[] f = line.split("\\s+", 6);
            PluginTable.Entry plugin = PluginTable.get().find(f[2]);
            PropertyBag bag = new PropertyBag();
            bag.addItem("SI_ID", Integer.valueOf(f[0]), 0);
            bag.addItem("SI_CUID", f[1], 0);
            bag.addItem("SI_NAME", f[5], 0);
            bag.addItem("SI_KIND", f[2], 0);
            bag.addItem("SI_PROGID", plugin == null ? "CrystalEnterprise." + f[2] : plugin.progID, 0);
            bag.addItem("SI_PARENTID", Integer.valueOf(f[4]), 0);
            bag.addItem("SI_OWNERID", Integer.valueOf(Repository.ADMINISTRATOR_ID), 0);
            bag.addItem("SI_OWNER", Repository.ADMINISTRATOR, 0);
            bag.addItem("SI_CREATION_TIME", now, 0);
            bag.addItem("SI_UPDATE_TS", now, 0);
            if (f[2].startsWith("sec"))
            {
                bag.addItem("SI_MAPPED_GROUPS", "", 0);
            }
            bag.cleanupChanges();
            repo.put(new Record(Integer.parseInt(f[0]), f[1], f[2], f[3], bag, null));
        }
        r.close();
        // parents' CUIDs, once every object is there
        for (Iterator it = repo.records().iterator(); it.hasNext();)
        {
            Record rec = (Record) it.next();
            Record parent = repo.get(rec.parentID());
            if (parent != null)
            {
                rec.bag().addItem("SI_PARENT_CUID", parent.cuid, 0).setFlags(0);
            }
        }
        ServerSeeder.seed(repo);
    }

    /**
     * Adds a plug-in object for each plug-in that has none, and refreshes the XSD of the others.
     * Returns true when something changed.
     */
    static boolean syncPluginObjects(Repository repo) throws IOException
    {
        boolean changed = false;
        for (Iterator it = PluginTable.get().entries().iterator(); it.hasNext();)
        {
            PluginTable.Entry e = (PluginTable.Entry) it.next();
            String xsd = e.xsdResource == null ? null : readResource(e.xsdResource);
            Record existing = findPluginObject(repo, e.progID);
            if (existing != null && same(existing.bag().getString(XSD_PROPERTY), xsd) && existing.kind.equals(e.kind))
            {
                continue;
            }
            int id = existing != null ? existing.id : repo.newIDs(1)[0];
            String cuid = existing != null ? existing.cuid : repo.newCUID();
            int parentID = pluginFolder(e);
            Record parent = repo.get(parentID);
            Date now = new Date();
            PropertyBag bag = new PropertyBag();
            bag.addItem("SI_ID", Integer.valueOf(id), 0);
            bag.addItem("SI_CUID", cuid, 0);
            bag.addItem("SI_NAME", e.progID, 0);
            bag.addItem("SI_KIND", e.kind, 0);
            bag.addItem("SI_PROGID", e.progID, 0);
            bag.addItem("SI_PARENTID", Integer.valueOf(parentID), 0);
            bag.addItem("SI_PARENT_CUID", parent == null ? "" : parent.cuid, 0);
            bag.addItem("SI_OWNERID", Integer.valueOf(Repository.ADMINISTRATOR_ID), 0);
            bag.addItem("SI_OWNER", Repository.ADMINISTRATOR, 0);
            bag.addItem("SI_PLUGIN_OBJECT", Integer.valueOf(1), 0);
            bag.addItem("SI_OBTYPE", Integer.valueOf(e.type), 0);
            bag.addItem("SI_CREATION_TIME", now, 0);
            bag.addItem("SI_UPDATE_TS", now, 0);
            PropertyBag versions = bag.addItem("SI_PLUGIN_XSD_VERSIONS", null, Property.BAG).getPropertyBag();
            if (xsd == null)
            {
                versions.addItem("SI_TOTAL", Integer.valueOf(0), 0);
            }
            else
            {
                int major = 3;
                int minor = 0;
                Matcher m = NAMESPACE_VERSION.matcher(xsd);
                if (m.find())
                {
                    major = Integer.parseInt(m.group(1));
                    minor = Integer.parseInt(m.group(2));
                }
                versions.addItem("SI_TOTAL", Integer.valueOf(1), 0);
                PropertyBag v = versions.addItem("1", null, Property.BAG).getPropertyBag();
                v.addItem("SI_VERSION_MAJOR", Integer.valueOf(major), 0);
                v.addItem("SI_VERSION_MINOR", Integer.valueOf(minor), 0);
                v.addItem("SI_XSD_VALUE_PROP", XSD_PROPERTY, 0);
                bag.addItem(XSD_PROPERTY, xsd, 0);
            }
            bag.cleanupChanges();
            repo.put(new Record(id, cuid, e.kind, "CI_SYSTEMOBJECTS", bag, null));
            changed = true;
        }
        return changed;
    }

    /** 26 authentication, 27 desktop (CI_INFOOBJECTS), 28 admin (CI_SYSTEMOBJECTS), 29 application, 30 the rest */
    private static int pluginFolder(PluginTable.Entry e)
    {
        if (e.kind.startsWith("sec"))
        {
            return 26;
        }
        if (e.type == 0)
        {
            return 30;
        }
        if (e.table.equals("CI_INFOOBJECTS"))
        {
            return 27;
        }
        return e.table.equals("CI_APPOBJECTS") ? 29 : 28;
    }

    static Record findPluginObject(Repository repo, String progID)
    {
        for (Iterator it = repo.records().iterator(); it.hasNext();)
        {
            Record r = (Record) it.next();
            if (r.bag().getInt("SI_PLUGIN_OBJECT") == 1 && progID.equalsIgnoreCase(r.name()))
            {
                return r;
            }
        }
        return null;
    }

    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    private static String readResource(String name) throws IOException
    {
        InputStream in = Seeder.class.getClassLoader().getResourceAsStream(name);
        if (in == null)
        {
            return null;
        }
        StringWriter w = new StringWriter();
        InputStreamReader r = new InputStreamReader(in, "UTF-8");
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) > 0)
        {
            w.write(buf, 0, n);
        }
        r.close();
        return w.toString();
    }
}
