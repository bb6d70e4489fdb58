package com.torvevia.sdk.biar.om.internal.iw;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObjects;
import com.torvevia.sdk.biar.IImportCallback;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.internal.XMLOptions;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.internal.query.ParseException;

/**
 * ObjectManagerIW's calls, with this test doing the native caller's part: it hands over the
 * serialized session and serialized info objects, and reads the batches back the same way.
 * importArchiveAsync reports through ProgressListenerIW to the stand-in of the native library
 * objectManagerIWJni (stubs/src/main/c), which records each call in the system property
 * objectManagerIWJni.<user data>.
 */
public class ObjectManagerIWTest {

    private static final long OPTIONS = XMLOptions.INCLUDE_SECURITY | XMLOptions.INCLUDE_FRS_FILES | XMLOptions.EXPORT_STRICT;

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private IEnterpriseSession m_session;
    private IInfoStore m_infoStore;

    @Before
    public void setUp() throws Exception {
        m_session = SampleObjects.logon(m_tmp.getRoot(), "iwtest");
        m_infoStore = (IInfoStore) m_session.getService("InfoStore");
    }

    @After
    public void tearDown() {
        m_session.logoff();
    }

    /** Exports the named objects of the session's CMS (committed as SampleObjects' "Sales") to an archive. */
    private File archive(IEnterpriseSession session, String names, String file) throws Exception {
        SampleObjects.create(session, "Sales");
        IInfoStore infoStore = (IInfoStore) session.getService("InfoStore");
        String serialized = ((IInternalInfoObjects) infoStore.query(
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME IN (" + names + ")")).getSerializedInfoObjects(null);
        ObjectManagerIW iw = ObjectManagerIW.newInstance(session);
        IObjectManager om = iw.writeObjects(null, serialized);
        File biar = new File(m_tmp.getRoot(), file);
        iw.exportToArchive(om, OPTIONS, biar.getPath());
        om.dispose();
        return biar;
    }

    /** Waits for the native side's record of the listener with this user data to end with its finish. */
    private String nativeRecord(long userData) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        String record;
        while (!(record = System.getProperty("objectManagerIWJni." + userData, "")).endsWith("finished\n")) {
            assertTrue("no finish reached the native side: " + record, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return record;
    }

    private List titles(String serialized) throws Exception {
        IInfoObjects objs = m_infoStore.newInfoObjectCollection();
        ((IInternalInfoObjects) objs).setSerializedInfoObjects(serialized);
        List titles = new ArrayList();
        for (int i = 0; i < objs.size(); i++) {
            IInfoObject obj = (IInfoObject) objs.get(i);
            titles.add(obj.getTitle() + " v" + obj.properties().getProperty("SI_VERSION").getValue());
        }
        return titles;
    }

    @Test
    public void objectsAreWrittenCountedExportedImportedAndReadInBatches() throws Exception {
        SampleObjects.create(m_session, "Sales");
        String serialized = ((IInternalInfoObjects) m_infoStore.query(
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME IN ('Sales', 'Reports', 'Notes')")).getSerializedInfoObjects(null);

        ObjectManagerIW iw = ObjectManagerIW.newInstance(m_session.getSerializedSession());
        IObjectManager om = iw.writeObjects(null, serialized);
        assertEquals(3, iw.getQueryCount(om, "SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND IN ('Folder', 'Txt')"));

        File biar = new File(m_tmp.getRoot(), "iw.biar");
        String[] exported = iw.exportToArchive(om, OPTIONS, biar.getPath()).split("&");
        om.dispose();
        assertEquals("3", exported[1]);
        assertEquals("0", exported[2]);
        assertEquals(3, Files.readAllLines(new File(exported[0]).toPath()).size()); // "**1:<id>" lines
        assertEquals(1200, ObjectManagerIW.getBiarVersion(biar.getPath()));

        final List progress = new ArrayList();
        om = iw.importArchive(biar.getPath(), OPTIONS, "SI_NAME, SI_PARENTID", "SI_NAME", new IImportCallback() {
            public void onProgressUpdate(float fractionCompleted) {
                progress.add(Float.valueOf(fractionCompleted));
            }
        });
        try {
            assertEquals(Float.valueOf(1.0f), progress.get(progress.size() - 1));
            BatchResultIW result = iw.readObjects(om, "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME LIKE '%s' ORDER BY SI_NAME");
            assertEquals(Arrays.asList(new String[] { "Notes v1200", "Reports v1200" }), titles(iw.getNextBatch(result, 2)));
            assertEquals(Arrays.asList(new String[] { "Sales v1200" }), titles(iw.getNextBatch(result, 2)));
            assertEquals("", iw.getNextBatch(result, 2));
        } finally {
            om.dispose();
        }
    }

    @Test
    public void failuresReachTheNativeCallerAsObjectManagerIWExceptionAndInTheLog() throws Exception {
        ObjectManagerIW iw = ObjectManagerIW.newInstance(m_session);
        File log = new File(m_tmp.getRoot(), "iw.log");
        iw.enableExceptionLogging(log.getPath());
        File damaged = m_tmp.newFile("damaged.biar");
        Files.write(damaged.toPath(), "PK not an archive".getBytes("UTF-8"));
        try {
            iw.importArchive(damaged.getPath(), OPTIONS, "", "", null);
            fail("a damaged archive was imported");
        } catch (ObjectManagerIWException expected) {
        }
        IObjectManager om = iw.writeObjects(null, "");
        try {
            iw.getQueryCount(om, "SELECT * FROM CI_INFOOBJECTS WHERE");
            fail("a query the parser rejects was run");
        } catch (ObjectManagerIWException expected) {
            assertTrue(expected.getCause() instanceof ParseException);
        } finally {
            om.dispose();
        }
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(text, 2, text.split("Date: ").length - 1);
    }

    @Test
    public void aColumnListNamingSiKindImportsAndCounts() throws Exception {
        ObjectManagerIW iw = ObjectManagerIW.newInstance(m_session);
        File biar = archive(m_session, "'Sales', 'Reports', 'Notes'", "kind.biar");
        IObjectManager om = iw.importArchive(biar.getPath(), OPTIONS, "SI_NAME, SI_KIND", "SI_KIND", null);
        assertNotNull("nothing imported", om);
        try {
            assertEquals(2, iw.getQueryCount(om, "SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Folder'"));
        } finally {
            om.dispose();
        }
    }

    @Test
    public void importArchiveAsyncReportsToTheNativeSide() throws Exception {
        ObjectManagerIW iw = ObjectManagerIW.newInstance(m_session);
        ProgressListenerIW listener = new ProgressListenerIW();
        listener.setUserData(1301);
        iw.importArchiveAsync(archive(m_session, "'Sales', 'Reports', 'Notes'", "async.biar").getPath(), OPTIONS, "SI_NAME", "", listener);
        String[] calls = nativeRecord(1301).split("\n");
        assertEquals("finished", calls[calls.length - 1]);
        int percent = -1;
        for (int i = 0; i < calls.length - 1; i++) {
            assertTrue(calls[i] + " after " + percent, calls[i].matches("progress \\d+") && Integer.parseInt(calls[i].substring(9)) >= percent);
            percent = Integer.parseInt(calls[i].substring(9));
        }
        assertEquals(100, percent);
        IObjectManager om = listener.getResultObjectManager();
        try {
            assertNull(listener.getResultException());
            assertEquals(3, iw.getQueryCount(om, "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME IN ('Sales', 'Reports', 'Notes')"));
        } finally {
            om.dispose();
        }

        // Reports and Notes of another CMS: their parent is in neither the archive nor this CMS
        IEnterpriseSession other = SampleObjects.logon(m_tmp.getRoot(), "other");
        File orphans = archive(other, "'Reports', 'Notes'", "orphans.biar");
        other.logoff();
        ProgressListenerIW failing = new ProgressListenerIW();
        failing.setUserData(1302);
        iw.importArchiveAsync(orphans.getPath(), OPTIONS, "", "", failing);
        nativeRecord(1302);
        assertNull(failing.getResultObjectManager());
        Throwable failure = failing.getResultException();
        assertTrue(String.valueOf(failure), failure instanceof ObjectManagerIWException && failure.getMessage().contains("depend on are missing"));

        File damaged = m_tmp.newFile("damaged.biar");
        Files.write(damaged.toPath(), "PK not an archive".getBytes("UTF-8"));
        ProgressListenerIW refused = new ProgressListenerIW();
        refused.setUserData(1303);
        try {
            iw.importArchiveAsync(damaged.getPath(), OPTIONS, "", "", refused);
            fail("an unreadable archive was taken");
        } catch (ObjectManagerIWException expected) {
        }
        assertNull(System.getProperty("objectManagerIWJni.1303"));
    }
}
