package com.torvevia.sdk.biar.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.biar.BIARFactory;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.om.internal.iw.BatchResultIW;
import com.torvevia.sdk.biar.om.internal.iw.ObjectManagerIW;
import com.torvevia.sdk.biar.om.internal.iw.ObjectManagerIWException;
import com.torvevia.sdk.biar.om.internal.query.IAdvObjectManager;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Issue 5: the object manager as an SDK caller uses it, and ObjectManagerIW's synchronous calls.
 */
public class ObjectManagerTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private IEnterpriseSession m_session;
    private String m_biar;

    @Before
    public void setUp() throws Exception
    {
        m_session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        SampleObjects.create(m_session, "Sales");
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        assertEquals(r.err, 0, r.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000", "exportBiarLocation=sales.biar")));
        m_biar = new File(m_tmp.getRoot(), "sales.biar").getPath();
    }

    @Test
    public void stagedObjectsAreQueriedChangedCommittedAndExported() throws Exception
    {
        IEnterpriseSession prod = SampleObjects.logon(m_tmp.getRoot(), "prod");
        IAdvObjectManager om = (IAdvObjectManager) BIARFactory.getFactory().createOM(prod);
        try
        {
            om.importArchive(m_biar, BIARFactory.getFactory().createImportOptions());
            assertEquals(3, om.getIdSet().size());
            assertEquals(2, om.count("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Folder'"));
            IManagedObjectIterator it = om.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_KIND = 'Txt'");
            IInfoObject notes = (IInfoObject) it.next();
            assertFalse(it.hasNext());
            it.close();

            notes.setTitle("Minutes");
            om.write(notes);
            assertEquals("Minutes", om.read(notes.getCUID()).getTitle());
            IInfoObject extra = ((IInfoStore) prod.getService("InfoStore")).newInfoObjectCollection().add("Folder");
            extra.setTitle("Extra");
            extra.setParentID(23);
            om.insert(extra);
            assertTrue(om.contains(extra.getID()));
            assertTrue(om.delete(extra.getID()));
            assertFalse(om.contains(extra.getID()));
            try
            {
                om.count("SELECT * FROM NOWHERE");
                fail();
            }
            catch (ParseException expected)
            {
            }

            ICommitResult result = om.commit(CommitType.IMPORT, false, CommitMode.LENIENT);
            assertNull(result.getFatalException());
            assertTrue(result.getErrors().isEmpty());
            IInfoObjects stored = ((IInfoStore) prod.getService("InfoStore")).query("SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Minutes'");
            assertEquals(1, stored.size());
            assertEquals(notes.getCUID(), ((IInfoObject) stored.get(0)).getCUID());

            File out = new File(m_tmp.getRoot(), "om.biar");
            om.exportToArchive(out.getPath(), BIARFactory.getFactory().createExportOptions());
            assertTrue(com.torvevia.sdk.biar.ExportTest.entry(out, "BusinessObjects.xml").contains("<io:Name>Minutes</io:Name>"));
        }
        finally
        {
            om.dispose();
        }
    }

    @Test
    public void objectManagerIWWorksForTheNativeCaller() throws Exception
    {
        assertEquals(1200, ObjectManagerIW.getBiarVersion(m_biar));
        ObjectManagerIW iw = ObjectManagerIW.newInstance(m_session.getSerializedSession());
        IObjectManager om = iw.importArchive(m_biar, 0L, "SI_NAME, SI_PARENTID", "SI_NAME", null);
        IObjectManager copy = null;
        try
        {
            assertEquals(1, iw.getQueryCount(om, "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'"));
            BatchResultIW batch = iw.readObjects(om, "SELECT * FROM CI_INFOOBJECTS");
            String serialized = iw.getNextBatch(batch, 10);
            copy = BIARFactory.getFactory().createOM(m_session);
            iw.writeObjects(copy, serialized);
            assertEquals(om.getCuidSet(), copy.getCuidSet());
            // the archive's version is stamped on each object
            IInfoObject first = copy.read((String) copy.getCuidSet().iterator().next());
            assertEquals(Integer.valueOf(1200), first.properties().getProperty("SI_VERSION").getValue());

            String log = iw.exportToArchive(om, 0x100000L, new File(m_tmp.getRoot(), "iw.biar").getPath());
            assertTrue(log, log.endsWith("&3&0"));
            try
            {
                iw.getQueryCount(om, "SELECT FROM");
                fail();
            }
            catch (ObjectManagerIWException expected)
            {
                assertTrue(expected.getCause() instanceof ParseException);
            }
        }
        finally
        {
            om.dispose();
            if (copy != null)
            {
                copy.dispose();
            }
        }
    }
}
