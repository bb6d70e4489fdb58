package com.torvevia.sdk.biar.internal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.biar.BiarEngineFactory;

/**
 * The exportXSD job as XSDUtility runs it (classic engine, full mode, from the InfoObject schema
 * and the generator's template), and the generated schema read back by the engine's parser.
 */
public class XSDGenerationTest {

    @Rule
    public TemporaryFolder m_repository = new TemporaryFolder();

    @Test
    public void schemaGeneratedForAFolderIsReadBack() throws Exception {
        System.setProperty("standin.repository", m_repository.getRoot().getPath());
        IEnterpriseSession session = CrystalEnterprise.getSessionMgr().logon("Administrator", "", "xsdtest", "secEnterprise");
        try {
            IInfoStore infoStore = (IInfoStore) session.getService("InfoStore");
            IInfoObject folder = (IInfoObject) infoStore.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = 23").get(0);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BiarEngineFactory.newInstance().makeBiarEngine(session).generateXSD(folder, out, 0);

            XSDFile xsd = new XSDDOMParser(folder.getKind(), new StringReader(out.toString("UTF-8")),
                    new XSDManager(session, infoStore)).parseXSD();
            // The stand-in server serves Folder 3.0, so the generated schema is 3.1.
            assertEquals(new XSDVersion(3, 1), xsd.getVersion());
            XSDType type = xsd.getPluginType();
            assertEquals(folder.getKind(), type.getLocalName());
            assertTrue(type.isDerivedFrom(XSDType.INFOOBJECT_ID));
            Set names = new HashSet();
            for (Iterator it = type.getElementIterator(); it.hasNext();) {
                names.add(((XSDElement) it.next()).getLocalName());
            }
            // From the InfoObject type, and from the generator for the folder's own properties.
            assertTrue(names.toString(), names.contains("CUID") && names.contains("CustomProperties"));
        } finally {
            session.logoff();
        }
    }
}
