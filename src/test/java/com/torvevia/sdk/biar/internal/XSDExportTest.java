/*
 * Runs XSDUtility through XSDUtilityRunner to export the schema of an object found by a query,
 * then parses the written file with XSDDOMParser backed by an XSDManager. The manager uses a
 * session opened on the same repository. Each test's temporary folder serves both as the runner's
 * work directory and, through SampleObjects.logon, as the repository location, so the export and
 * the read-back see the same objects. The second test first commits a folder with an SI_LINKS bag,
 * so the exported schema has to cover a relation holding container items.
 */
package com.torvevia.sdk.biar.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;

import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * action=exportXSD writes the schema of the first object the query finds, and the engine
 * reads it back.
 */
public class XSDExportTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void exportXSDOfASeededFolderIsReadBack() throws Exception
    {
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        // r.err is passed as the assertion message, so a nonzero exit code reports what the
        // utility wrote. The relative exportXsdLocation resolves under the temporary root, where
        // the file is looked up next.
        assertEquals(r.err, 0, r.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXSD",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = 23", "exportXsdLocation=xsd/Folder.xsd")));
        File xsd = new File(m_tmp.getRoot(), "xsd/Folder.xsd");
        // A nonzero length shows the utility actually wrote the schema. File.length returns 0 when
        // the file is absent.
        assertTrue(xsd.length() > 0);

        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        XSDManager mgr = new XSDManager(session, (IInfoStore) session.getService("InfoStore"));
        // The parser gets the type name "Folder" and the manager, which gives it access to the
        // server's existing schemas.
        XSDFile file = new XSDDOMParser("Folder", new FileReader(xsd), mgr).parseXSD();
        // the server already serves Folder 3.0, so the generated schema is the next minor version
        assertEquals("http://enterprise.torvevia.com/3.1/folder", file.getNameSpace());
        assertNotNull(file.getPluginType());
    }

    @Test
    public void exportXSDOfARelationWithContainerItemsIsReadBack() throws Exception
    {
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        IInfoStore store = (IInfoStore) session.getService("InfoStore");
        IInfoObjects objs = store.newInfoObjectCollection();
        IInfoObject folder = objs.add("Folder");
        folder.setTitle("Linked");
        folder.setParentID(23);
        // The bag follows the same layout as SI_ALIASES in SampleObjects: SI_TOTAL 1 and one item
        // "1", whose SI_ID is 23, the folder's own parent.
        IProperties links = (IProperties) folder.properties().add("SI_LINKS", null, 0x08200000).getValue();
        links.setProperty("SI_TOTAL", Integer.valueOf(1));
        ((IProperties) links.add("1", null, 0x08000000).getValue()).setProperty("SI_ID", Integer.valueOf(23));
        // The folder must be committed before the utility runs, because the export query finds it
        // by SI_NAME 'Linked' in the repository.
        store.commit(objs);
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        assertEquals(r.err, 0, r.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXSD",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Linked'", "exportXsdLocation=xsd/Folder.xsd")));
        XSDManager mgr = new XSDManager(session, store);
        // A non-null plug-in type shows the schema with the relation was parsed all the way
        // through.
        assertNotNull(new XSDDOMParser("Folder", new FileReader(new File(m_tmp.getRoot(), "xsd/Folder.xsd")), mgr).parseXSD().getPluginType());
    }
}
