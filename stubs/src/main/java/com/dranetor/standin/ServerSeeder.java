// Stand-in server: seeds a new repository with its servers, their services' config properties and their running figures.
package com.dranetor.standin;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Reads the classpath resource "standin/servers.txt". "server NAME" starts a server object (kind
 * Server, under the root folder); "CUID NAME VALUE" is a config property of the service with that
 * CUID on the server, which the running server also shows as its metric NAME; "metric NAME VALUE"
 * is a running figure only. A VALUE is i:INTEGER or s:TEXT.
 */
final class ServerSeeder
{
    private ServerSeeder()
    {
    }

    static void seed(Repository repo) throws IOException
    {
        InputStream in = ServerSeeder.class.getClassLoader().getResourceAsStream("standin/servers.txt");
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Record root = repo.get(4);
        PropertyBag server = null;
        String line;
        while ((line = r.readLine()) != null)
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            String[] f = line.split("\\s+", 3);
            if (f[0].equals("server"))
            {
                server = newServer(repo, root, f[1]);
                continue;
            }
            Object value = f[2].startsWith("i:") ? (Object) Integer.valueOf(f[2].substring(2)) : f[2].substring(2);
            if (!f[0].equals("metric"))
            {
                PropertyBag config = server.getPropertyBag("SI_CONFIG");
                PropertyBag service = config.getPropertyBag(f[0]);
                if (service == null)
                {
                    service = config.addItem(f[0], null, Property.BAG).getPropertyBag();
                }
                service.addItem(f[1], value, 0);
            }
            server.getPropertyBag("SI_METRICS").addItem(f[1], value, 0);
        }
        r.close();
    }

    private static PropertyBag newServer(Repository repo, Record root, String name) throws IOException
    {
        int id = repo.newIDs(1)[0];
        String cuid = repo.newCUID();
        Date now = new Date();
        PropertyBag bag = new PropertyBag();
        bag.addItem("SI_ID", Integer.valueOf(id), 0);
        bag.addItem("SI_CUID", cuid, 0);
        bag.addItem("SI_NAME", name, 0);
        bag.addItem("SI_KIND", "Server", 0);
        bag.addItem("SI_PROGID", "CrystalEnterprise.Server", 0);
        bag.addItem("SI_PARENTID", Integer.valueOf(root.id), 0);
        bag.addItem("SI_PARENT_CUID", root.cuid, 0);
        bag.addItem("SI_OWNERID", Integer.valueOf(Repository.ADMINISTRATOR_ID), 0);
        bag.addItem("SI_CREATION_TIME", now, 0);
        bag.addItem("SI_UPDATE_TS", now, 0);
        bag.addItem("SI_CONFIG", null, Property.BAG);
        bag.addItem("SI_METRICS", null, Property.BAG);
        repo.put(new Record(id, cuid, "Server", "CI_SYSTEMOBJECTS", bag, null));
        return bag;
    }
}
