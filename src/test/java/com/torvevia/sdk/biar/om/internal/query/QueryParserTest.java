/*
 * Runs queries through the object manager's own path: QueryParser reads the text, and
 * AnnotatedObjectDatabase compiles it and counts the matching rows of its Derby table. setUp
 * creates an in-memory database with three rows: an info object, a system object and an
 * application object. tearDown closes the database object and drops the in-memory database so the
 * next test starts empty. Further tests cover keyword case in a Turkish locale, rejection of bad
 * queries, and that failed multi-row calls leave no lock held.
 */
package com.torvevia.sdk.biar.om.internal.query;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.torvevia.sdk.biar.om.OMException.StorageException;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;
import com.torvevia.sdk.biar.om.internal.db.ColumnDescriptor;
import com.torvevia.sdk.biar.om.internal.db.Type;

/**
 * Queries go through the object manager's own path: QueryParser, then AnnotatedObjectDatabase
 * compiles them (QueryCompiler) and runs their SQL on its Derby table.
 */
public class QueryParserTest {

    /**
     * An in-memory Derby database lives only in this JVM and needs no files.
     */
    private static final String URL = "jdbc:derby:memory:querytest";

    private AnnotatedObjectDatabase m_odb;

    @Before
    public void setUp() throws Exception {
        // Creates the database with extra columns SI_NAME and SI_PARENTID added to the INFOOBJECTS
        // table the insert below fills.
        m_odb = new AnnotatedObjectDatabase(URL + ";create=true", null, new ColumnDescriptor[] {
                new ColumnDescriptor("SI_NAME", Type.VARCHAR, 255),
                new ColumnDescriptor("SI_PARENTID", Type.INTEGER) }, null);
        // The rows are inserted over a separate JDBC connection, outside the object database's own
        // calls.
        Connection c = DriverManager.getConnection(URL);
        try {
            PreparedStatement ps = c.prepareStatement("INSERT INTO INFOOBJECTS (SI_CUID, SI_ID, SI_KIND, SI_NAME,"
                    + " SI_PARENTID, SI_APPLICATION_OBJECT, SI_SYSTEM_OBJECT) VALUES (?, ?, 'Folder', ?, ?, ?, ?)");
            // Neither flag is set, so A is an info object.
            row(ps, "A", 101, "Sales", 23, 0, 0);
            // System flag set: B belongs to CI_SYSTEMOBJECTS.
            row(ps, "B", 102, "secLDAP", 26, 0, 1);
            // Application flag set: C belongs to CI_APPOBJECTS.
            row(ps, "C", 103, "Sales (1)", 23, 1, 0);
        } finally {
            c.close();
        }
    }

    private static void row(PreparedStatement ps, String cuid, int id, String name, int parent, int app, int sys)
            throws SQLException {
        ps.setString(1, cuid);
        ps.setInt(2, id);
        ps.setString(3, name);
        ps.setInt(4, parent);
        ps.setInt(5, app);
        ps.setInt(6, sys);
        ps.executeUpdate();
    }

    @After
    public void tearDown() {
        m_odb.close();
        try {
            // Dropping the in-memory database lets the next setUp create it anew.
            DriverManager.getConnection(URL + ";drop=true");
        } catch (SQLException dropped) {
            // Derby reports a dropped database with an exception.
        }
    }

    private int count(String query) throws Exception {
        // The count of rows the compiled query selects.
        return m_odb.compile(new QueryParser(new StringReader(query))).getCount();
    }

    @Test
    public void queriesOfTheShapesTheCodeSendsSelectTheRightRows() throws Exception {
        // Only A has neither flag, so the info object table gives one row.
        assertEquals(1, count("SELECT * FROM CI_INFOOBJECTS"));
        // Only B is a system object with parent 26 and name secLDAP.
        assertEquals(1, count("SELECT SI_KIND, SI_NAME FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID IN (26, 27, 28, 29, 30)"
                + " AND SI_NAME IN ('secLDAP','secWinAD')"));
        // Lower-case keywords and three tables: C has parent 23, kind Folder, a name matching
        // 'Sales (%)' and ID 103 > 101.
        assertEquals(1, count("select top 1000 si_name from CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS"
                + " where si_parentid=23 and si_kind='Folder' and si_name like 'Sales (%)' and si_id > 101 order by si_id asc"));
        // For all three rows NOT SI_NAME = 'x' is true and SI_ID >= 100, so the OR gives 3
        // whatever the arithmetic on the right yields.
        assertEquals(3, count("SELECT * FROM CI_INFOOBJECTS,CI_SYSTEMOBJECTS,CI_APPOBJECTS"
                + " WHERE (NOT SI_NAME = 'x' AND SI_ID >= 100) OR SI_ID * 2 - 1 = -(-5) ORDER BY SI_NAME DESC, SI_ID"));
        // A table named twice is one table, and two signs are not an SQL comment.
        assertEquals(2, count("SELECT * FROM CI_INFOOBJECTS, CI_INFOOBJECTS, CI_APPOBJECTS"
                + " WHERE SI_PARENTID IN (23, 26) AND SI_ID > --100"));
    }

    @Test
    public void lowerCaseKeywordsAreKeywordsInATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // In the Turkish locale "i" upper-cases to a dotted capital I, so keywords must not be
        // matched through the default locale's case mapping.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // IDs 101 and 102 are A in CI_INFOOBJECTS and B in CI_SYSTEMOBJECTS: two rows.
            assertEquals(2, count("select * from CI_INFOOBJECTS, CI_SYSTEMOBJECTS where si_id in (101, 102)"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** a multi-row call on another thread is not kept waiting for a lock */
    private void assertNoLockIsHeld() throws InterruptedException {
        // Starts a delete on another thread; if a lock were left held, this call would block.
        Thread other = new Thread() {
            public void run() {
                try {
                    m_odb.deleteAllCuids(Collections.singleton("A").iterator());
                } catch (StorageException ignored) {
                }
            }
        };
        other.start();
        // Waits at most 10 seconds; a thread still alive then is taken as blocked.
        other.join(10000);
        assertFalse("another thread waits for the lock", other.isAlive());
    }

    /**
     * The 60-second timeout ends the test if a call blocks for good.
     */
    @Test(timeout = 60000)
    public void multiRowCallsThatGetNoConnectionLeaveNoLockHeld() throws Exception {
        try {
            // Shutting Derby down makes every later call fail to get a connection.
            DriverManager.getConnection(URL + ";shutdown=true");
        } catch (SQLException down) {
            // Derby reports a shut down database with an exception; its open connections are closed.
        }
        try {
            // A multi-row read that cannot connect must throw StorageException.
            m_odb.containedCuids(Collections.singleton("A").iterator());
            fail();
        } catch (StorageException expected) {
        }
        assertNoLockIsHeld();
        // Closes the object database as well, so the pooled connection is closed too.
        m_odb.close();
        // this read gives up the pooled connection that close() closed, so the delete must open one
        try {
            m_odb.containedCuids(Collections.singleton("A").iterator());
            fail();
        } catch (StorageException expected) {
        }
        try {
            // The delete must fail the same way, and must also leave no lock behind.
            m_odb.deleteAllCuids(Collections.singleton("A").iterator());
            fail();
        } catch (StorageException expected) {
        }
        assertNoLockIsHeld();
    }

    @Test
    public void textThatIsNoQueryIsRejected() {
        // Each text must be refused by parsing or by compiling.
        String[] bad = {
            "SELECT * FROM",                                          // syntax
            "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales",    // open string
            "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID IN ()",         // empty list
            "SELECT * FROM CI_FOLDERS",                               // unknown table (compiler)
            "SELECT * FROM CI_INFOOBJECTS WHERE SI_ANCESTOR = 23 OR SI_ID = 1" // ancestor under OR
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                // Only ParseException counts as refused; any other exception fails the test with
                // its text.
                count(bad[i]);
                fail("accepted: " + bad[i]);
            } catch (ParseException expected) {
            } catch (Exception e) {
                fail(bad[i] + " gave " + e);
            }
        }
    }
}
