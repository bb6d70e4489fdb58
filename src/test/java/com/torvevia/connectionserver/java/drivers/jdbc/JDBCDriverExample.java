/*
 * A runnable test program that drives a JDBCDriver through the order of calls the driver expects:
 * initDriver, then an environment and a driver instance from one Context, connect,
 * prepare/execute/fetch cycles, catalog browsing, a stored procedure call, commit, disconnect and
 * finiDriver. setUp rebuilds the tables on each run through the same driver, and rows holds the
 * describe, execute, bind and fetch order a query result needs. The errors and warnings gathered
 * in the context are printed at the end.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.Parameter;
import com.torvevia.connectionserver.PropertySet;
import com.torvevia.connectionserver.SQLType;
import com.torvevia.connectionserver.datasources.ddk.ConnectionPool;
import com.torvevia.connectionserver.datasources.ddk.DBDriver;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;
import com.torvevia.connectionserver.datasources.ddk.ParameterSet;
import com.torvevia.connectionserver.datasources.ddk.ProfileLogger;
import com.torvevia.connectionserver.datasources.ddk.RecordSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.OwnerSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.QualifierSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.TableSet;
import com.torvevia.connectionserver.java.drivers.ColumnSet;
import com.torvevia.connectionserver.java.drivers.Context;
import com.torvevia.connectionserver.java.drivers.DescriptionSet;
import com.torvevia.connectionserver.java.drivers.ProcedureParamSet;
import com.torvevia.connectionserver.java.drivers.ProcedureSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connection server's part, against PostgreSQL: loads the JDBC driver, runs SQL with parameters,
 * browses the catalog and calls a stored procedure. URL, user and password come from the environment
 * variables JDBC_URL, JDBC_USER, JDBC_PASSWORD (see README).
 */
public class JDBCDriverExample {
    /**
     * A classpath resource path, handed to DriverConfiguration in main.
     */
    static final String CONFIGURATION = "com/torvevia/connectionserver/java/drivers/jdbc/jdbc.xml";

    /** The example's tables and procedure, made anew on each run. */
    static final String[] SCHEMA = {
            "DROP TABLE IF EXISTS cs_order, cs_customer",
            "CREATE TABLE cs_customer (id integer PRIMARY KEY, name varchar(40) NOT NULL)",
            "CREATE TABLE cs_order (id serial PRIMARY KEY, customer integer NOT NULL REFERENCES cs_customer,"
                    + " amount numeric(10,2), placed date)",
            "CREATE OR REPLACE PROCEDURE cs_add_order(p_customer integer, p_amount numeric, INOUT p_id integer"
                    + " DEFAULT NULL) LANGUAGE plpgsql AS $$ BEGIN INSERT INTO cs_order (customer, amount, placed)"
                    + " VALUES (p_customer, p_amount, current_date) RETURNING id INTO p_id; END $$"
    };

    /** The context the connection server gives a driver instance: configuration, properties, credentials. */
    static Context newContext(DriverConfiguration configuration, String password, int arrayFetchSize) {
        PropertySet properties = new PropertySet();
        // Transactional mode is set here; main calls commit explicitly after the procedure call.
        properties.setProperty("TRANSACTION_TYPE", (byte) 0, PropertySet.TransactionType.Transactional);
        properties.setIntProperty("ARRAY_FETCH_SIZE", (byte) 0, arrayFetchSize, true);
        Map credentials = new HashMap();
        credentials.put("AUTHENTICATION_MODE", PropertySet.AuthenticationMode.ConfiguredIdentity);
        // A missing environment variable puts null into the map, because System.getenv returns
        // null for it.
        credentials.put("URL", System.getenv("JDBC_URL"));
        credentials.put("USER", System.getenv("JDBC_USER"));
        // The password comes in as an argument; main reads it from JDBC_PASSWORD.
        credentials.put("PASSWORD", password);
        credentials.put("CLASS", "org.postgresql.Driver");
        return new Context(configuration, properties, credentials, "JDBC", "PostgreSQL");
    }

    static ParameterSet parameters(Object[] values, SQLType[] types) {
        ParameterSet set = new ParameterSet();
        // Values and types are paired by index, so types must be at least as long as values, or
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < values.length; i++)
            set.add(new Parameter(values[i], types[i]));
        return set;
    }

    /** Describes, runs and fetches the prepared statement; returns the rows. */
    static List rows(DBDriver driver, String title) throws Exception {
        DescriptionSet descriptions = new DescriptionSet();
        // The count is discarded; only the descriptions filled by the next call are used.
        driver.getColumnCount();
        driver.getColumnDescriptions(descriptions);
        driver.execute();
        // Columns are bound after execute, using the descriptions gathered before it; fetch then
        // reads into records.
        driver.bindColumns(descriptions);
        RecordSet records = new RecordSet();
        // A single fetch call with 100 as the count; nothing here asks for more rows.
        driver.fetch(100, records);
        // With a null title the rows are fetched and returned without printing anything.
        if (title != null)
            System.out.println(title + " " + descriptions.items() + "\n  rows " + records.records());
        return records.records();
    }

    /** Makes the schema and adds the rows through the driver. */
    static void setUp(DBDriver driver) throws Exception {
        for (int i = 0; i < SCHEMA.length; i++)
            driver.prepare(SCHEMA[i]);
        // One statement with four placeholders inserts both customers, and the value and type
        // arrays line up pairwise.
        driver.prepare("INSERT INTO cs_customer (id, name) VALUES (?, ?), (?, ?)", parameters(
                new Object[]{Integer.valueOf(1), "Ada", Integer.valueOf(2), "Grace"},
                new SQLType[]{SQLType.SQL_Integer, SQLType.SQL_VarChar, SQLType.SQL_Integer, SQLType.SQL_VarChar}));
        driver.execute();
        // A flat list read three at a time as customer, amount and date, so its length must be a
        // multiple of 3; i = 0, 3, 6 gives three orders.
        String[] orders = {"1", "12.50", "2024-01-05", "2", "80.00", "2024-02-11", "1", "5.25", "2024-03-02"};
        for (int i = 0; i < orders.length; i += 3) {
            driver.prepare("INSERT INTO cs_order (customer, amount, placed) VALUES (?, ?, ?)", parameters(
                    new Object[]{Integer.valueOf(orders[i]), new BigDecimal(orders[i + 1]), Date.valueOf(orders[i + 2])},
                    new SQLType[]{SQLType.SQL_Integer, SQLType.SQL_Decimal, SQLType.SQL_Date}));
            driver.execute();
        }
    }

    public static void main(String[] args) throws Exception {
        DriverConfiguration configuration = new DriverConfiguration(CONFIGURATION);
        // initDriver runs once, before any instance is made; finiDriver at the end of main pairs
        // with it.
        JDBCDriver.initDriver(configuration, "JDBC", "PostgreSQL");
        Context context = newContext(configuration, System.getenv("JDBC_PASSWORD"), 50);
        JDBCDriver.newDBEnvironmentInstance("JDBC", "PostgreSQL", context);
        DBDriver driver = JDBCDriver.newDBDriverInstance(context, new ConnectionPool());
        driver.connect();
        driver.connectionProfile(new ProfileLogger(System.out));
        setUp(driver);
        // Of the three orders from setUp, the amounts 12.50 and 80.00 are over 10 and 5.25 is not,
        // so two rows are expected, sorted by order id.
        driver.prepare("SELECT o.id, c.name, o.amount, o.placed FROM cs_order o JOIN cs_customer c ON c.id = o.customer"
                + " WHERE o.amount > ? ORDER BY o.id", parameters(new Object[]{new BigDecimal("10")},
                new SQLType[]{SQLType.SQL_Decimal}));
        rows(driver, "orders over 10:");

        QualifierSet qualifiers = new QualifierSet();
        // Each catalog call is followed by a fetch into a set of the matching type: the call sets
        // up the result and the fetch reads it.
        driver.getQualifiers();
        driver.fetch(100, qualifiers);
        OwnerSet owners = new OwnerSet();
        driver.getOwners(null);
        driver.fetch(100, owners);
        TableSet tables = new TableSet();
        // Only the types TABLE and VIEW are requested, in schema public.
        driver.getTables(null, "public", null, Arrays.asList(new String[]{"TABLE", "VIEW"}));
        driver.fetch(100, tables);
        ColumnSet columns = new ColumnSet();
        driver.getColumns(null, "public", "cs_order");
        driver.fetch(100, columns);
        System.out.println("qualifiers " + qualifiers.items() + "\nowners " + owners.items()
                + "\ntables " + tables.items() + "\ncolumns of cs_order " + columns.items());
        RecordSet keys = new RecordSet();
        driver.getPrimaryKey(null, "public", "cs_order");
        driver.fetch(100, keys);
        RecordSet foreignKeys = new RecordSet();
        driver.getForeignKeys(null, "public", "cs_order");
        driver.fetch(100, foreignKeys);
        ProcedureSet procedures = new ProcedureSet();
        driver.getProcedures(null, "public");
        driver.fetch(100, procedures);
        ProcedureParamSet procedureParameters = new ProcedureParamSet();
        driver.getProcedureParameters(null, "public", "cs_add_order");
        driver.fetch(100, procedureParameters);
        System.out.println("primary key of cs_order " + keys.records() + "\nforeign keys of cs_order "
                + foreignKeys.records() + "\nprocedures " + procedures.items()
                + "\nparameters of cs_add_order " + procedureParameters.items());

        // Only the two IN values are passed; p_id is left out and falls back on its DEFAULT NULL
        // in SCHEMA, and rows then executes the call and fetches its result.
        driver.prepareCall(null, "public", "cs_add_order", parameters(new Object[]{Integer.valueOf(2),
                new BigDecimal("42.00")}, new SQLType[]{SQLType.SQL_Integer, SQLType.SQL_Decimal}));
        rows(driver, "call cs_add_order(2, 42.00):");
        // The commit comes after the call, so the new order is committed before the count query.
        driver.commit();
        // Customer 2 had one order from setUp, plus the one the procedure just added, so the count
        // should be 2.
        driver.prepare("SELECT count(*) FROM cs_order WHERE customer = ?", parameters(
                new Object[]{Integer.valueOf(2)}, new SQLType[]{SQLType.SQL_Integer}));
        rows(driver, "orders of customer 2 after commit:");
        driver.disconnect();
        JDBCDriver.finiDriver();
        // Printed after finiDriver, from the context that gathered them during the run.
        System.out.println("errors and warnings " + context.Errors().items());
    }
}
