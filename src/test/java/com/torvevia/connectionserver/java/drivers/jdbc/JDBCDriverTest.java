/*
 * Runs the JDBC driver end to end against a live database. The class setup initialises the driver
 * once from the example configuration, and each test builds a fresh driver over a new
 * ConnectionPool. Each driver gets a Context that carries a password and an array fetch size.
 * Tests cover parameterised SQL, a catalog read and a stored procedure call that is then rolled
 * back, plus three failures whose CSException IDs and messages are checked. finiDriver releases
 * the driver after the last test. Without JDBC_URL the tests are skipped, unless CI is set, in
 * which case setup fails.
 */
package com.torvevia.connectionserver.java.drivers.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.SQLType;
import com.torvevia.connectionserver.datasources.ddk.ConnectionPool;
import com.torvevia.connectionserver.datasources.ddk.DBDriver;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;
import com.torvevia.connectionserver.java.drivers.ColumnSet;
import com.torvevia.connectionserver.java.drivers.Context;

/** The driver as the connection server drives it, against the PostgreSQL that .ci/run starts. */
public class JDBCDriverTest {
    /**
     * Shared by every test and passed to initDriver. A test that needs different entries builds
     * its own DriverConfiguration rather than changing this one.
     */
    private static DriverConfiguration s_configuration;

    @BeforeClass
    public static void initDriver() throws Exception {
        // With no JDBC_URL there is no database to reach. If CI is set, the assertNull fails the
        // whole class, so a missing database cannot pass unnoticed.
        if (System.getenv("JDBC_URL") == null) {
            assertNull("CI must run these tests: JDBC_URL is not set", System.getenv("CI"));
            System.err.println("JDBCDriverTest skipped: JDBC_URL not set (bash .ci/postgres mvn -B package sets it)");
            // assumeTrue(false) throws an assumption failure, which JUnit reports as skipped tests
            // rather than failures.
            Assume.assumeTrue(false);
        }
        s_configuration = new DriverConfiguration(JDBCDriverExample.CONFIGURATION);
        // Must run before any newDBDriverInstance call in the tests.
        JDBCDriver.initDriver(s_configuration, "JDBC", "PostgreSQL");
    }

    @AfterClass
    public static void finiDriver() {
        JDBCDriver.finiDriver();
    }

    /**
     * Each driver gets its own new ConnectionPool, so no connection is shared between tests.
     */
    private static DBDriver newDriver(Context context) throws CSException {
        return JDBCDriver.newDBDriverInstance(context, new ConnectionPool());
    }

    @Test
    public void runsSqlReadsCatalogAndCallsProcedure() throws Exception {
        // The last argument, 50, is the array fetch size; missingArrayFetchSizeFailsTheConnect
        // passes 0 to show that connect needs it.
        DBDriver driver = newDriver(JDBCDriverExample.newContext(s_configuration, System.getenv("JDBC_PASSWORD"), 50));
        try {
            driver.connect();
            JDBCDriverExample.setUp(driver);
            // Committing the setup here means the later rollback undoes only the procedure's
            // insert, which brings the count back to 3.
            driver.commit();
            driver.prepare("SELECT id, amount, placed FROM cs_order WHERE customer = ? ORDER BY id",
                    JDBCDriverExample.parameters(new Object[]{Integer.valueOf(1)}, new SQLType[]{SQLType.SQL_Integer}));
            // Customer 1 owns orders 1 and 3, and the amounts keep their two-digit scale, as in
            // 12.50.
            assertEquals("[[1, 12.50, 2024-01-05], [3, 5.25, 2024-03-02]]", JDBCDriverExample.rows(driver, null).toString());

            ColumnSet columns = new ColumnSet();
            // A null catalog with schema "public" and table "cs_order"; the rows come back through
            // fetch into the ColumnSet.
            driver.getColumns(null, "public", "cs_order");
            driver.fetch(100, columns);
            // Index 2 is the third selected column, amount; the expected text is the column item's
            // own toString.
            assertEquals("[amount, SQL_Numeric, 10, 12, 2, true, false, null]", columns.items().get(2).toString());

            driver.prepareCall(null, "public", "cs_add_order", JDBCDriverExample.parameters(new Object[]{
                    Integer.valueOf(1), new BigDecimal("7.50")}, new SQLType[]{SQLType.SQL_Integer, SQLType.SQL_Decimal}));
            // The procedure's single result row is the new order id, 4, which follows ids 1 to 3.
            assertEquals("[[4]]", JDBCDriverExample.rows(driver, null).toString());
            driver.rollback();
            // After the rollback only the three committed orders remain, so count(*) gives 3.
            driver.prepare("SELECT count(*) FROM cs_order");
            assertEquals("[[3]]", JDBCDriverExample.rows(driver, null).toString());
        } finally {
            // Closing in finally releases the connection even when an assertion fails.
            driver.close(false);
        }
    }

    @Test
    public void wrongPasswordFailsThroughTheDriversErrors() throws Exception {
        Context context = JDBCDriverExample.newContext(s_configuration, "wrong", 50);
        try {
            newDriver(context).connect();
            fail("connected with a wrong password");
        } catch (CSException e) {
            assertEquals(ErrorID.E_DBMS_ERROR, e.ID());
            // 28P01 is the PostgreSQL SQLSTATE for failed password authentication, and the driver
            // puts it in brackets after the error ID.
            assertTrue(e.getMessage(), e.getMessage().startsWith("E_DBMS_ERROR: [28P01]"));
            // The thrown exception is the same object the driver recorded first in the context's
            // Errors.
            assertSame(e, context.Errors().items().get(0));
        }
    }

    @Test
    public void missingArrayFetchSizeFailsTheConnect() throws Exception {
        // An array fetch size of 0 counts as not defined, so connect refuses with
        // E_DRIVER_NOT_CAPABLE.
        DBDriver driver = newDriver(JDBCDriverExample.newContext(s_configuration, System.getenv("JDBC_PASSWORD"), 0));
        try {
            driver.connect();
            fail("connected without an array fetch size");
        } catch (CSException e) {
            assertEquals(ErrorID.E_DRIVER_NOT_CAPABLE, e.ID());
            assertTrue(e.getMessage(), e.getMessage().contains("\"Array Fetch Size\" must be defined"));
        } finally {
            driver.close(false);
        }
    }

    @Test
    public void procedureCallWithoutTemplateIsNotCapable() throws Exception {
        Properties entries = DriverConfiguration.load(JDBCDriverExample.CONFIGURATION);
        // Without the procedure-call template, connect still succeeds and only prepareCall fails.
        // Its E_DRIVER_NOT_CAPABLE wraps an E_RSSID_NOT_FOUND cause.
        entries.remove("CS:SQL.CS.StoredProcs.ProcedureCall.Simple.jdbc");
        DBDriver driver = newDriver(JDBCDriverExample.newContext(new DriverConfiguration(entries),
                System.getenv("JDBC_PASSWORD"), 50));
        try {
            driver.connect();
            driver.prepareCall(null, "public", "cs_add_order");
            fail("called a procedure without a template");
        } catch (CSException e) {
            assertEquals(ErrorID.E_DRIVER_NOT_CAPABLE, e.ID());
            assertEquals(ErrorID.E_RSSID_NOT_FOUND, ((CSException) e.getCause()).ID());
        } finally {
            driver.close(false);
        }
    }
}
