// Stand-in server: one CMS's repository, kept in a folder on this machine between runs.
package com.dranetor.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The folder &lt;standin.repository&gt;/&lt;cms&gt; (default ./repository/&lt;cms&gt;) holds
 * settings.properties (the Administrator's password, the next free ID, logon tokens),
 * objects.dat (every stored object) and frs/ (the objects' files: frs/Input/..., frs/Output/...).
 * On first use it is seeded with the server's fixed system objects; the plug-in objects follow
 * the plug-in tables on every open.
 */
public final class Repository
{
    public static final String ADMINISTRATOR = "Administrator";
    public static final int ADMINISTRATOR_ID = 12;
    private static final int FIRST_FREE_ID = 1000;
    private static final String CUID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_.";

    private static final Map s_open = new HashMap();
    private static final SecureRandom s_random = new SecureRandom();

    private final String m_cms;
    private final File m_dir;
    private final Properties m_settings = new Properties();
    private final TreeMap m_records = new TreeMap();
    private final Map m_byCuid = new HashMap();
    /** what objects.dat and settings.properties looked like when last read or written */
    private String m_objectsStamp = "";
    private String m_settingsStamp = "";

    private Repository(String cms, File dir)
    {
        m_cms = cms;
        m_dir = dir;
    }

    /**
     * The folder that holds the repositories.
     */
    public static File baseFolder()
    {
        return new File(System.getProperty("standin.repository", "repository")).getAbsoluteFile();
    }

    /**
     * The repository of the CMS name under the current base folder, made and seeded on first use.
     */
    public static Repository open(String cms) throws IOException
    {
        return open(new File(baseFolder(), cms), cms);
    }

    public static Repository open(File dir, String cms) throws IOException
    {
        synchronized (s_open)
        {
            String key = dir.getCanonicalPath();
            Repository r = (Repository) s_open.get(key);
            if (r == null)
            {
                r = new Repository(cms, dir.getCanonicalFile());
                r.load();
                s_open.put(key, r);
            }
            return r;
        }
    }

    public String getCMS()
    {
        return m_cms;
    }

    public File getFolder()
    {
        return m_dir;
    }

    // ------------------------------------------------------------------ settings and logon

    public synchronized String getPassword()
    {
        refresh();
        return m_settings.getProperty("password", "");
    }

    /**
     * A new logon token, kept in the settings so that another run can use it.
     */
    public synchronized String newToken(String user) throws IOException
    {
        refresh();
        String token = m_cms + "@" + newCUID().substring(1);
        m_settings.setProperty("token." + token.substring(m_cms.length() + 1), user);
        saveSettings();
        return token;
    }

    /**
     * The user a token was made for, or null.
     */
    public synchronized String tokenUser(String token)
    {
        refresh();
        int at = token.lastIndexOf('@');
        return at < 0 ? null : m_settings.getProperty("token." + token.substring(at + 1));
    }

    // ------------------------------------------------------------------ IDs

    public synchronized int[] newIDs(int count) throws IOException
    {
        refresh();
        int next = Integer.parseInt(m_settings.getProperty("nextID", Integer.toString(FIRST_FREE_ID)));
        int[] ids = new int[count];
        for (int i = 0; i < count; i++)
        {
            ids[i] = next++;
        }
        m_settings.setProperty("nextID", Integer.toString(next));
        saveSettings();
        return ids;
    }

    public synchronized String newCUID()
    {
        String cuid;
        do
        {
            StringBuffer sb = new StringBuffer("A");
            for (int i = 0; i < 22; i++)
            {
                sb.append(CUID_CHARS.charAt(s_random.nextInt(CUID_CHARS.length())));
            }
            cuid = sb.toString();
        }
        while (m_byCuid.containsKey(cuid));
        return cuid;
    }

    // ------------------------------------------------------------------ objects

    public synchronized Record get(int id)
    {
        refresh();
        return (Record) m_records.get(Integer.valueOf(id));
    }

    public synchronized Record getByCUID(String cuid)
    {
        refresh();
        Integer id = cuid == null ? null : (Integer) m_byCuid.get(cuid);
        return id == null ? null : get(id.intValue());
    }

    /**
     * The records the query selects.
     */
    public synchronized List query(Query q)
    {
        refresh();
        return q.run(m_records.values());
    }

    /**
     * Another object with the same name and kind under the same parent, or null.
     */
    public synchronized Record findDuplicate(int id, int parentID, String kind, String name)
    {
        if (name == null)
        {
            return null;
        }
        for (Iterator it = m_records.values().iterator(); it.hasNext();)
        {
            Record r = (Record) it.next();
            if (r.id != id && r.parentID() == parentID && r.kind.equalsIgnoreCase(kind) && name.equalsIgnoreCase(r.name())
                    && !r.bag().getBoolean("SI_INSTANCE"))
            {
                return r;
            }
        }
        return null;
    }

    /**
     * Stores (adds or replaces) a record; save() writes the change to disk.
     */
    public synchronized void put(Record r)
    {
        Record old = (Record) m_records.get(Integer.valueOf(r.id));
        if (old != null)
        {
            m_byCuid.remove(old.cuid);
        }
        m_records.put(Integer.valueOf(r.id), r);
        m_byCuid.put(r.cuid, Integer.valueOf(r.id));
    }

    /**
     * The number of objects under each parent ID.
     */
    public synchronized Map childCounts()
    {
        refresh();
        Map counts = new HashMap();
        for (Iterator it = m_records.values().iterator(); it.hasNext();)
        {
            Integer parent = Integer.valueOf(((Record) it.next()).parentID());
            Integer n = (Integer) counts.get(parent);
            counts.put(parent, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
        }
        return counts;
    }

    public synchronized Collection records()
    {
        refresh();
        return new ArrayList(m_records.values());
    }

    /**
     * The file in the file repository for an SI_PATH ("frs://Input/...") and a file name.
     */
    public File frsFile(String frsPath, String name)
    {
        String path = frsPath == null ? "" : frsPath;
        if (path.startsWith("frs://"))
        {
            path = path.substring("frs://".length());
        }
        return new File(new File(m_dir, "frs"), path + (path.endsWith("/") || path.length() == 0 ? "" : "/") + name);
    }

    // ------------------------------------------------------------------ persistence

    private static String stamp(File f)
    {
        return f.exists() ? f.lastModified() + "/" + f.length() : "";
    }

    /**
     * Reads again what another process wrote since this one last read or wrote the folder.
     */
    private synchronized void refresh()
    {
        try
        {
            File settings = new File(m_dir, "settings.properties");
            if (!stamp(settings).equals(m_settingsStamp))
            {
                readSettings(settings);
            }
            File objects = new File(m_dir, "objects.dat");
            if (objects.exists() && !stamp(objects).equals(m_objectsStamp))
            {
                m_records.clear();
                m_byCuid.clear();
                readObjects(objects);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cannot read the repository " + m_dir + ": " + e);
        }
    }

    private void readSettings(File settings) throws IOException
    {
        InputStream in = new FileInputStream(settings);
        try
        {
            m_settings.clear();
            m_settings.load(in);
        }
        finally
        {
            in.close();
        }
        m_settingsStamp = stamp(settings);
    }

    private void readObjects(File objects) throws IOException
    {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(objects)));
        try
        {
            for (Iterator it = ((List) in.readObject()).iterator(); it.hasNext();)
            {
                put((Record) it.next());
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new IOException("cannot read " + objects + ": " + e);
        }
        finally
        {
            in.close();
        }
        m_objectsStamp = stamp(objects);
    }

    private void load() throws IOException
    {
        File settings = new File(m_dir, "settings.properties");
        if (settings.exists())
        {
            readSettings(settings);
        }
        else
        {
            m_dir.mkdirs();
            m_settings.setProperty("password", "");
            m_settings.setProperty("nextID", Integer.toString(FIRST_FREE_ID));
            saveSettings();
        }
        File objects = new File(m_dir, "objects.dat");
        if (objects.exists())
        {
            readObjects(objects);
        }
        else
        {
            Seeder.seedSystemObjects(this);
        }
        if (Seeder.syncPluginObjects(this) || !objects.exists())
        {
            save();
        }
    }

    public synchronized void save() throws IOException
    {
        File objects = new File(m_dir, "objects.dat");
        File temp = new File(m_dir, "objects.dat.tmp");
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
        try
        {
            out.writeObject(new ArrayList(m_records.values()));
        }
        finally
        {
            out.close();
        }
        if (!temp.renameTo(objects))
        {
            objects.delete();
            if (!temp.renameTo(objects))
            {
                throw new IOException("cannot write " + objects);
            }
        }
        m_objectsStamp = stamp(objects);
    }

    private void saveSettings() throws IOException
    {
        m_dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(m_dir, "settings.properties"));
        try
        {
            m_settings.store(out, "stand-in repository " + m_cms + ": the Administrator's password, the next free ID, logon tokens");
        }
        finally
        {
            out.close();
        }
        m_settingsStamp = stamp(new File(m_dir, "settings.properties"));
    }
}
