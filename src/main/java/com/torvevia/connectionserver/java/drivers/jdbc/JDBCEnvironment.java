/*
 * Records the network layer, database and context an environment was made for. The static
 * initEnvironment and finiEnvironment have empty bodies, so they need no particular order or
 * number of calls.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.datasources.ddk.Context;
import com.torvevia.connectionserver.datasources.ddk.DBEnvironment;

/**
 * Environment of the JDBC middleware for one network layer and database. JDBC needs no set-up per
 * process: the JDBC driver classes are loaded by the driver wrapper when the first connection is made.
 */
public class JDBCEnvironment implements DBEnvironment {
    private String networkLayer;
    private String database;
    private Context context;

    public static void initEnvironment() throws Exception {
    }

    public static void finiEnvironment() {
    }

    /**
     * Only stores the arguments and checks none of them, so null values are kept as given.
     */
    public JDBCEnvironment(String networkLayer, String database, Context context) throws CSException {
        this.networkLayer = networkLayer;
        this.database = database;
        this.context = context;
    }
}
