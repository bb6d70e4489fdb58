/*
 * Exercises the object manager end to end. Each test logs on to CMS "omtarget" in a fresh
 * temporary repository, creates an IAdvObjectManager, stages or imports objects, queries and
 * commits them, and disposes the manager. Manager databases are Derby directories named
 * "bobj.om.*", and the test watches these to check that dispose removes one. Archives are either
 * exported from a second CMS, "omsource", or built by hand as a zip holding one XML entry and one
 * properties entry, so damage can be introduced precisely. The failures checked are BIARException
 * from import, ParseException from queries and ICommitError entries from a lenient commit.
 */
package com.torvevia.sdk.biar.om;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.sdk.exception.ServerExceptionCode;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitError;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.BIARFactory;
import com.torvevia.sdk.biar.BIAROutput;
import com.torvevia.sdk.biar.ExportTest;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.internal.XMLOptions;
import com.torvevia.sdk.biar.om.internal.query.IAdvObjectManager;
import com.torvevia.sdk.biar.om.internal.query.ParseException;

/**
 * The object manager as an SDK caller uses it: BIARFactory.createOM on a session of the stand-in
 * server, staged objects, queries, import, commit, export, dispose; then the failures it reports.
 */
public class ObjectManagerTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private IEnterpriseSession m_session;

    @Before
    public void setUp() throws Exception {
        // The TemporaryFolder rule wraps @Before, so the root already exists when logon puts the
        // repository there.
        m_session = logon("omtarget");
    }

    @After
    public void tearDown() {
        m_session.logoff();
    }

    private IEnterpriseSession logon(String cms) throws Exception {
        return SampleObjects.logon(m_tmp.getRoot(), cms);
    }

    private IAdvObjectManager createOM() throws Exception {
        // The cast gives access to count, query, getCuidSet and the commit overloads. It throws
        // ClassCastException if the factory returns another implementation.
        return (IAdvObjectManager) BIARFactory.getFactory().createOM(m_session);
    }

    private static IInfoObject folder(IInfoObjects objs, String name, int parentID) throws Exception {
        IInfoObject f = objs.add("Folder");
        f.setTitle(name);
        f.setParentID(parentID);
        return f;
    }

    /** the object manager databases under the Derby home */
    private static Set databases() {
        // list returns null when the path is not a readable directory. The loop guard then yields
        // an empty set instead of failing.
        String[] names = new File(System.getProperty("derby.system.home")).list();
        Set dbs = new HashSet();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].startsWith("bobj.om.")) {
                dbs.add(names[i]);
            }
        }
        return dbs;
    }

    @Test
    public void stagedObjectsAreQueriedCommittedExportedAndDisposed() throws Exception {
        IInfoObjects objs = ((IInfoStore) m_session.getService("InfoStore")).newInfoObjectCollection();
        IInfoObject sales = folder(objs, "Sales", 23);
        IInfoObject reports = folder(objs, "Reports", sales.getID());
        IInfoObject drafts = folder(objs, "Drafts", sales.getID());

        IAdvObjectManager om = createOM();
        // The snapshot is taken after createOM, so it already includes this manager's database.
        // Removing the names still present after dispose leaves only the deleted ones: {a, b, new}
        // minus {a, b} gives size 1.
        Set dbs = databases();
        om.insertAll(objs.iterator());
        assertEquals(3, om.size());
        // Objects can be looked up by ID and by CUID. The rename becomes visible only after write
        // stores the changed copy.
        IInfoObject read = om.read(reports.getID());
        assertEquals(reports.getCUID(), read.getCUID());
        read.setTitle("Reports 2024");
        om.write(read);
        assertEquals("Reports 2024", om.read(reports.getCUID()).getTitle());
        // delete reports true for an object that was present. The CUID lookup then confirms Drafts
        // is gone.
        assertTrue(om.delete(drafts.getID()));
        assertFalse(om.contains(drafts.getCUID()));

        // Sales and Reports remain after the delete, so the count is 2.
        assertEquals(2, om.count("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Folder'"));
        // Query keywords are accepted in lower case. Only Reports is under Sales now, and the
        // iterator is closed once drained.
        IManagedObjectIterator it = om.query("select si_id from ci_infoobjects where si_ancestor = " + sales.getID());
        assertEquals(reports.getID(), it.next().getID());
        assertFalse(it.hasNext());
        it.close();

        // Only the two remaining folders are sent. A fresh session then confirms that the server
        // holds one child of Sales with the new title, and that Drafts never reached it.
        ICommitResult result = om.commit();
        assertNull(result.getFatalException());
        assertTrue(result.getErrors().isEmpty());
        IEnterpriseSession fresh = logon("omtarget");
        IInfoObjects stored = ((IInfoStore) fresh.getService("InfoStore")).query(
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + sales.getID());
        fresh.logoff();
        assertEquals(1, stored.size());
        assertEquals("Reports 2024", ((IInfoObject) stored.get(0)).getTitle());

        File biar = new File(m_tmp.getRoot(), "staged.biar");
        // Export still reads the manager's contents after the commit, so the archive XML has
        // Sales' CUID and the new title but not Drafts.
        om.exportToArchive(biar.getPath(), BIARFactory.getFactory().createExportOptions());
        String xml = ExportTest.entry(biar, "BusinessObjects.xml");
        assertTrue(xml, xml.contains(sales.getCUID()) && xml.contains("Reports 2024") && !xml.contains("Drafts"));

        om.dispose();
        dbs.removeAll(databases());
        assertEquals("the disposed manager's database is deleted", 1, dbs.size());
    }

    @Test
    public void archiveOfOneCMSIsImportedAndCommittedToAnother() throws Exception {
        IEnterpriseSession source = logon("omsource");
        IInfoObjects objs = SampleObjects.create(source, "Sales");
        // Removal happens after the source commit, so Jane stays on the source server but is left
        // out of the archive.
        objs.remove(3); // the user Jane: the stand-in server has no schema for users
        File biar = new File(m_tmp.getRoot(), "sales.biar");
        BIAROutput out = new BIAROutput(source, biar.getPath(), BIARFactory.getFactory().createExportOptions());
        out.exportAll(objs);
        // finish must come before close so the archive is complete before the stream is released.
        out.finish();
        out.close();
        source.logoff();
        // The expected set is Sales, Reports and Notes, taken after the removal.
        Set cuids = new HashSet();
        for (int i = 0; i < objs.size(); i++) {
            cuids.add(((IInfoObject) objs.get(i)).getCUID());
        }

        IAdvObjectManager om = createOM();
        // Clearing a two-step import leaves no files pending, so a commit is not refused.
        om.importArchive(biar.getPath(), BIARFactory.getFactory().createImportOptions().setTwoStepImport(true));
        om.clear();
        assertNull(om.commit().getFatalException());
        // clear emptied the manager, so this second import starts from nothing, and the CUID set
        // must equal exactly the three exported CUIDs.
        om.importArchive(biar.getPath(), BIARFactory.getFactory().createImportOptions());
        assertEquals(cuids, om.getCuidSet());
        assertEquals(1, om.count("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Txt'"));
        // STRICT import mode is used. A null fatal exception is the only success check; the landed
        // objects are verified on the target below.
        ICommitResult result = om.commit(CommitType.IMPORT, false, CommitMode.STRICT);
        assertNull(result.getFatalException());
        om.dispose();

        // Checked on the target session: Notes landed under a folder named Sales whose parent is
        // 23, as on the source.
        IInfoObjects landed = ((IInfoStore) m_session.getService("InfoStore")).query(
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Txt' AND SI_NAME = 'Notes'");
        assertEquals(1, landed.size());
        IInfoObject notes = (IInfoObject) landed.get(0);
        IInfoObject sales = (IInfoObject) ((IInfoStore) m_session.getService("InfoStore")).query(
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = " + notes.getParentID()).get(0);
        assertEquals("Sales", sales.getTitle());
        assertEquals(23, sales.getParentID());
        IStreamingDownloadFile file = ((IRemoteFile) notes.getFiles().get(0)).getStreamingDownloadFile(0);
        file.openFile();
        // The whole 16-byte text comes back in the first chunk, decoded as UTF-8, matching what
        // SampleObjects wrote.
        assertEquals("Quarterly notes\n", new String(file.nextChunk(), "UTF-8"));
        file.closeFile();
    }

    /** the XML of a folder under Public Folders and, in it, an object of the given type */
    private static String objects(String childType, String childParentCUID) {
        // The folder "Plans" has a fixed CUID and parent. The child's type and parent CUID vary:
        // passing the folder's CUID nests the child under Plans, and any other CUID leaves it with
        // a parent found nowhere in the archive. The version attribute matches biarVersion in the
        // archive's properties entry.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<io:InfoObjects xmlns:fo=\"http://enterprise.torvevia.com/3.0/folder\""
                + " xmlns:io=\"http://enterprise.torvevia.com/3.0/InfoObject\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" version=\"1200\">\n"
                + "<io:InfoObject xsi:type=\"fo:Folder\"><io:CUID>AQ1lmHJvkvpBnGQ8TeWJkfs</io:CUID>"
                + "<io:Name>Plans</io:Name><io:ParentCUID>ASHnC0S_Pw5LhKFbZ.iA_j4</io:ParentCUID></io:InfoObject>\n"
                + "<io:InfoObject xsi:type=\"" + childType + "\"><io:CUID>ARlTRDXGmk5Kmm5Z2TXMgnM</io:CUID>"
                + "<io:Name>Plan A</io:Name><io:ParentCUID>" + childParentCUID + "</io:ParentCUID></io:InfoObject>\n"
                + "</io:InfoObjects>\n";
    }

    /** an archive that holds the XML */
    private File archive(String xml) throws Exception {
        File biar = m_tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(biar));
        // putNextEntry closes the previous entry, and close writes the central directory, so the
        // zip is complete only after close.
        zip.putNextEntry(new ZipEntry("BusinessObjects.xml"));
        zip.write(xml.getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("meta-info.properties"));
        zip.write("biarVersion=1200\n".getBytes("UTF-8"));
        zip.close();
        return biar;
    }

    @Test
    public void damagedArchivesAndObjectsOfUnknownKindsAreReported() throws Exception {
        IAdvObjectManager om = createOM();
        try {
            String xml = objects("fo:Folder", "AQ1lmHJvkvpBnGQ8TeWJkfs");
            byte[] bytes = Files.readAllBytes(archive(xml).toPath());
            File cutZip = m_tmp.newFile();
            // Keeping the first half drops the zip's end records, which sit at the end of the
            // file.
            Files.write(cutZip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
            // Cutting 60 characters removes the closing root tag (18 characters with its newline),
            // the child's closing tags (33) and 9 characters of its ParentCUID. This leaves
            // malformed XML inside a well-formed zip.
            File[] damaged = { cutZip, archive(xml.substring(0, xml.length() - 60)) };
            // Both damaged archives must fail with BIARException on the same manager, which is
            // then reused.
            for (int i = 0; i < damaged.length; i++) {
                try {
                    om.importArchive(damaged[i].getPath(), BIARFactory.getFactory().createImportOptions());
                    fail("a damaged archive was imported");
                } catch (BIARException expected) {
                }
            }

            // An object of a kind no plug-in knows is left out, with what is under it ...
            om.importArchive(archive(objects("io:Widget", "AQ1lmHJvkvpBnGQ8TeWJkfs")).getPath(),
                    BIARFactory.getFactory().createImportOptions());
            // Only Plans is present, which also shows the two failed imports left nothing behind.
            assertEquals(new HashSet(Arrays.asList(new String[] { "AQ1lmHJvkvpBnGQ8TeWJkfs" })), om.getCuidSet());
            // ... or fails the import when the caller enforces it.
            ImportOptions enforce = new ImportOptions().setLegacyOptions(XMLOptions.INCLUDE_SECURITY
                    | XMLOptions.INCLUDE_FRS_FILES | XMLOptions.ENFORCE_UNIMPORTABLE);
            try {
                om.importArchive(archive(objects("io:Widget", "AQ1lmHJvkvpBnGQ8TeWJkfs")).getPath(), enforce);
                fail("an object of an unknown kind was imported");
            } catch (BIARException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().indexOf("Widget") >= 0);
            }
        } finally {
            om.dispose();
        }
    }

    @Test
    public void queriesTheParserRejectsAndParentsMissingInTheTargetAreReported() throws Exception {
        IAdvObjectManager om = createOM();
        try {
            // Each of these queries must be rejected with ParseException: a FROM with no table, an
            // empty IN list and the CI_FOLDERS table.
            String[] bad = { "SELECT * FROM", "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID IN ()", "SELECT * FROM CI_FOLDERS" };
            for (int i = 0; i < bad.length; i++) {
                try {
                    om.count(bad[i]);
                    fail("accepted: " + bad[i]);
                } catch (ParseException expected) {
                }
            }

            // The child's parent is neither in the archive nor in the target: refused at import
            // when parents are validated, at commit when not.
            File biar = archive(objects("fo:Folder", "AVmissingParentCUIDxxxx"));
            // Default import options validate parents, so the import fails and the message must
            // name the unknown parent CUID.
            try {
                om.importArchive(biar.getPath(), BIARFactory.getFactory().createImportOptions());
                fail("a missing parent was not found at import");
            } catch (BIARException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().indexOf("AVmissingParentCUIDxxxx") >= 0);
            }
            ImportOptions lenient = (ImportOptions) BIARFactory.getFactory().createImportOptions();
            // The cast reaches setValidateParents, which the factory's return type does not
            // expose.
            lenient.setValidateParents(false);
            om.importArchive(biar.getPath(), lenient);
            assertEquals(2, om.size());
            // In LENIENT mode the commit goes ahead. The single error carries the parent error
            // code and exactly the child's ID, looked up in the manager by its CUID.
            ICommitResult result = om.commit(CommitType.IMPORT, false, CommitMode.LENIENT);
            assertNull(result.getFatalException());
            assertEquals(1, result.getErrors().size());
            ICommitError error = (ICommitError) result.getErrors().iterator().next();
            assertEquals(ServerExceptionCode.ERROR_INFOSTORE_OBJECT_PARENT, error.getExceptionCode());
            assertEquals(new HashSet(Arrays.asList(new Integer[] { Integer.valueOf(om.read("ARlTRDXGmk5Kmm5Z2TXMgnM").getID()) })),
                    error.getIDs());
        } finally {
            om.dispose();
        }
    }
}
