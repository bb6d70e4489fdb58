/*
 * Runs exports with the XSDUtility runner and inspects the archives and files it writes. Before
 * each test, sample objects are created in a fresh temporary repository named "dev"; m_objs holds
 * them so their CUIDs and IDs can be compared with the output. Each run returns an exit code and
 * leaves its output and error text in the runner's out and err. The tests cover the default and
 * classic engines, several queries with dependencies, split archives, failure codes, paged queries
 * and a shared-document bag. entry is also used by ImportTest.
 */
package com.torvevia.sdk.biar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.biar.utility.QueryTemplate;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XSDUtility exports archives with both engines; archives can be inspected.
 */
public class ExportTest
{
    /**
     * Each test gets a new temporary root, which holds both the runner's working folder and the
     * sample repository.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private XSDUtilityRunner m_run;
    private IInfoObjects m_objs;

    /**
     * The base export arguments, a logon and one query; tests add options with join.
     */
    private static final String[] EXPORT = XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
            "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000");

    @Before
    public void setUp() throws Exception
    {
        m_run = new XSDUtilityRunner(m_tmp.getRoot());
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        // The "Sales" sample objects are used by index: cuid(2) names the object whose file is
        // checked, and the object at index 1 is the parent of the paged folders.
        m_objs = SampleObjects.create(session, "Sales");
        session.logoff();
    }

    /**
     * Returns the named zip entry decoded as UTF-8, or null when the archive has no such entry.
     * The zip is closed in finally even when reading fails.
     */
    public static String entry(File archive, String name) throws IOException
    {
        ZipFile zip = new ZipFile(archive);
        try
        {
            ZipEntry e = zip.getEntry(name);
            if (e == null)
            {
                return null;
            }
            InputStream in = zip.getInputStream(e);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop reads 8192-byte chunks until read stops returning data.
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            zip.close();
        }
    }

    private String cuid(int i) throws Exception
    {
        return ((IInfoObject) m_objs.get(i)).getCUID();
    }

    @Test
    public void defaultEngineWritesObjectsFilesAndMetaInfo() throws Exception
    {
        // The error text is the assertion message, so a non-zero exit shows why. outputIds makes
        // the run print each exported ID on its own line.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(EXPORT, "exportBiarLocation=sales.biar", "outputIds=true")));
        File biar = new File(m_tmp.getRoot(), "sales.biar");
        String xml = entry(biar, "BusinessObjects.xml");
        assertTrue(xml, xml.contains("xsi:type=\"fo:Folder\"") && xml.contains("<io:Name>Reports</io:Name>"));
        assertTrue(xml, xml.contains("xsi:type=\"tx:Txt\"") && xml.contains("<io:Name>notes.txt</io:Name>"));
        // A stored file is written under its object's CUID with the suffix .001.
        assertEquals("Quarterly notes\n", entry(biar, cuid(2) + ".001"));
        Archive archive = new Archive(biar.getPath());
        // The version is reported both by getVersion and as the text "1200" in the archive's meta
        // info.
        assertEquals(1200, archive.getVersion());
        assertEquals("1200", archive.getMetaInfo().getProperty("biarVersion"));
        for (int i = 0; i < 3; i++)
        {
            assertTrue(m_run.out, m_run.out.contains(((IInfoObject) m_objs.get(i)).getID() + "\n"));
        }
    }

    @Test
    public void severalQueriesDependenciesAndNoFiles() throws Exception
    {
        // exportQueriesTotal=2 tells the runner to read exportQuery1 and exportQuery2.
        // exportFileFromFRS=false keeps the stored file out, so its entry below is null.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQueriesTotal=2", "exportQuery1=SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Reports'",
                "exportQuery2=SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'", "exportBiarLocation=deps.biar",
                "exportDependencies=true", "exportFileFromFRS=false")));
        File biar = new File(m_tmp.getRoot(), "deps.biar");
        String xml = entry(biar, "BusinessObjects.xml");
        // Sales comes in as the parent of both
        assertTrue(xml, xml.contains("<io:Name>Sales</io:Name>") && xml.contains("<io:Name>Notes</io:Name>"));
        assertEquals(null, entry(biar, cuid(2) + ".001"));
    }

    @Test
    public void classicEngineWritesAnArchiveOrXmlAndFiles() throws Exception
    {
        // The classic engine is chosen with useLegacyEngine=true.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(EXPORT, "useLegacyEngine=true", "exportBiarLocation=classic.biar")));
        assertTrue(entry(new File(m_tmp.getRoot(), "classic.biar"), "BusinessObjects.xml").contains("<io:Name>Sales</io:Name>"));
        // The files folder is created before the run that writes into it.
        new File(m_tmp.getRoot(), "files").mkdirs();
        // With exportWSStrict=true the run writes an XML file and a folder of files instead of an
        // archive.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(EXPORT, "exportWSStrict=true", "exportXmlLocation=sales.xml",
                "exportFileLocation=files")));
        assertTrue(new File(m_tmp.getRoot(), "sales.xml").length() > 0);
        // 16 bytes is the length of "Quarterly notes\n": 15 characters plus the newline.
        assertEquals(16, new File(m_tmp.getRoot(), "files/" + cuid(2) + ".001").length());
    }

    @Test
    public void archiveSplitIntoSegmentsReadsBackWhole() throws Exception
    {
        // This run's exit code is not checked; the next run passes only run.properties from the
        // temp root as its argument.
        m_run.run(XSDUtilityRunner.join(EXPORT, "exportBiarLocation=split.biar"));
        File props = new File(m_tmp.getRoot(), "run.properties");
        // With the system property bobj.biar.suggestSplit=0, split.biar is written in three
        // segments, and Archive reads them back as one archive of version 1200.
        assertEquals(m_run.err, 0, m_run.runArgs(new String[] { "-Dbobj.biar.suggestSplit=0" }, new String[] { props.getName() }));
        Archive archive = new Archive(new File(m_tmp.getRoot(), "split.biar").getPath());
        assertEquals(3, archive.getSegmentList().size());
        assertEquals(1200, archive.getVersion());
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("prod"), "action=importXML",
                "importBiarLocation=split.biar", "outputIds=true")));
        // Importing the split archive gives three IDs, one per sample object, so no segment was
        // lost.
        assertEquals(m_run.out, 3, m_run.out.trim().split("\n").length);
    }

    @Test
    public void failuresGiveTheirExitCodes() throws Exception
    {
        // Exit code 5 goes with a query the run reports as not valid, and also with an export that
        // has no query at all.
        assertEquals(5, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = = 4", "exportBiarLocation=x.biar")));
        assertTrue(m_run.out, m_run.out.contains("not valid"));
        // Exit code 3 goes with an output location whose folder does not exist, with either
        // engine.
        assertEquals(3, m_run.run(XSDUtilityRunner.join(EXPORT, "exportBiarLocation=no/such/folder/x.biar")));
        assertEquals(3, m_run.run(XSDUtilityRunner.join(EXPORT, "useLegacyEngine=true", "exportXmlLocation=no/such/x.xml",
                "exportFileLocation=.")));
        assertEquals(5, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML", "exportBiarLocation=x.biar")));
        // The bare export arguments, with no output location, also give 3.
        assertEquals(3, m_run.run(EXPORT));
    }

    @Test
    public void topAboveOneThousandIsPaged() throws Exception
    {
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        IInfoStore store = (IInfoStore) session.getService("InfoStore");
        IInfoObjects many = store.newInfoObjectCollection();
        // 1001 new folders are created under the same parent, so TOP 1003 asks for more than 1000
        // rows.
        for (int i = 0; i < 1001; i++)
        {
            IInfoObject f = many.add("Folder");
            f.setTitle("F" + i);
            f.setParentID(((IInfoObject) m_objs.get(1)).getID());
        }
        store.commit(many);
        // The iterator must return exactly 1003 objects, with IDs that keep increasing from one
        // object to the next.
        Iterator it = QueryTemplate.createQueryTemplate("SELECT TOP 1003 * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Folder' AND SI_ID >= 1000 ORDER BY SI_NAME").query(session);
        int n = 0;
        int last = 0;
        while (it.hasNext())
        {
            int id = ((IInfoObject) it.next()).getID();
            assertTrue(id > last);
            last = id;
            n++;
        }
        assertEquals(1003, n);
        assertFalse(it.hasNext());
    }

    @Test
    public void documentWithAnEmptySharedDocumentBagExportsItsFiles() throws Exception
    {
        IInfoStore store = (IInfoStore) SampleObjects.logon(m_tmp.getRoot(), "dev").getService("InfoStore");
        IInfoObjects objs = store.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'");
        ((IInfoObject) objs.get(0)).properties().add("SI_SHARED_DOC", null, 0x08000000);
        store.commit(objs);
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(EXPORT, "exportBiarLocation=shared.biar")));
        // Even with the empty bag, the document's stored file is still exported.
        assertEquals("Quarterly notes\n", entry(new File(m_tmp.getRoot(), "shared.biar"), cuid(2) + ".001"));
    }
}
