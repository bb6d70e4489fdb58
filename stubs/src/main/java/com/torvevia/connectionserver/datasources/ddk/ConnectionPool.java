// Stand-in for the connection layer's connection pool: hands out connections by key, keeps released ones idle for their pool time, and closes them after it.
package com.torvevia.connectionserver.datasources.ddk;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionPool {
    private static class Entry {
        PooledConnection m_connection;
        int m_users;
        long m_idleSince;
    }

    private final List m_entries = new ArrayList();

    private Entry find(PooledConnection connection) {
        for (Iterator it = m_entries.iterator(); it.hasNext(); ) {
            Entry entry = (Entry) it.next();
            if (entry.m_connection == connection)
                return entry;
        }
        return null;
    }

    /** Closes the idle connections whose pool time is over. */
    private void expire() throws SQLException {
        long now = System.currentTimeMillis();
        for (Iterator it = m_entries.iterator(); it.hasNext(); ) {
            Entry entry = (Entry) it.next();
            if (entry.m_users == 0 && now - entry.m_idleSince >= entry.m_connection.getDuration() * 60000L) {
                it.remove();
                entry.m_connection.closeConnection();
            }
        }
    }

    /** A pooled connection of that key: an idle one, or one in use when shared; null if none. */
    public synchronized PooledConnection acquire(Object key, boolean shared) throws SQLException {
        expire();
        for (Iterator it = m_entries.iterator(); it.hasNext(); ) {
            Entry entry = (Entry) it.next();
            if (entry.m_connection.getKey().equals(key) && (entry.m_users == 0 || shared)) {
                entry.m_users++;
                return entry.m_connection;
            }
        }
        return null;
    }

    /** Adds a connection that its caller is using. */
    public synchronized void add(PooledConnection connection) {
        Entry entry = new Entry();
        entry.m_connection = connection;
        entry.m_users = 1;
        m_entries.add(entry);
    }

    /** The caller is done with the connection: it stays idle in the pool for its pool time. */
    public synchronized void release(PooledConnection connection) throws SQLException {
        Entry entry = find(connection);
        if (entry == null) {
            entry = new Entry();
            entry.m_connection = connection;
            m_entries.add(entry);
        } else {
            entry.m_users--;
        }
        if (entry.m_users == 0)
            entry.m_idleSince = System.currentTimeMillis();
        expire();
    }

    /** True when the caller is the connection's only user. */
    public synchronized boolean tryLock(PooledConnection connection) {
        if (connection == null)
            return false;
        Entry entry = find(connection);
        return entry == null || entry.m_users <= 1;
    }
}
