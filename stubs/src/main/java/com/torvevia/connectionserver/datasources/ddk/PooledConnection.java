// Stand-in for the connection layer's view of a poolable connection: its key, pool time and close.
package com.torvevia.connectionserver.datasources.ddk;

import java.sql.SQLException;

public interface PooledConnection {
    /** Connections are shared only between equal keys. */
    Object getKey();

    /** Minutes an idle connection stays in the pool. */
    int getDuration();

    void closeConnection() throws SQLException;
}
