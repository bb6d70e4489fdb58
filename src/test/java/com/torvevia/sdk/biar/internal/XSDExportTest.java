package com.torvevia.sdk.biar.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;

import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Issue 3: action=exportXSD writes the schema of the first object the query finds, and the engine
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
        assertEquals(r.err, 0, r.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXSD",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = 23", "exportXsdLocation=xsd/Folder.xsd")));
        File xsd = new File(m_tmp.getRoot(), "xsd/Folder.xsd");
        assertTrue(xsd.length() > 0);

        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        XSDManager mgr = new XSDManager(session, (IInfoStore) session.getService("InfoStore"));
        XSDFile file = new XSDDOMParser("Folder", new FileReader(xsd), mgr).parseXSD();
        // the server already serves Folder 3.0, so the generated schema is the next minor version
        assertEquals("http://enterprise.torvevia.com/3.1/folder", file.getNameSpace());
        assertNotNull(file.getPluginType());
    }
}
