package com.torvevia.sdk.biar.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's input checks and their exit codes (negated off Windows).
 */
public class XSDUtilityTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private static final String[] XSD = XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXSD",
            "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = 23");

    private static String[] without(String key)
    {
        java.util.List lines = new java.util.ArrayList();
        for (int i = 0; i < XSD.length; i++)
        {
            if (!XSD[i].startsWith(key + "="))
            {
                lines.add(XSD[i]);
            }
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    @Test
    public void inputChecksGiveTheirExitCodes() throws Exception
    {
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        assertEquals(1, r.runArgs(new String[0], new String[0]));
        assertTrue(r.out, r.out.startsWith("Usage: XSDUtility"));
        assertEquals(2, r.runArgs(new String[0], new String[] { "missing.properties" }));
        assertTrue(r.out, r.out.contains("missing.properties"));
        assertEquals(5, r.run(without("action")));
        assertEquals(4, r.run(without("userName")));
        assertEquals(4, r.run(without("password")));
        assertEquals(4, r.run(without("CMS")));
        assertEquals(4, r.run(without("authentication")));
    }

    @Test
    public void logonIsCheckedAgainstTheRepositoryAccount() throws Exception
    {
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        assertEquals(4, r.run(XSDUtilityRunner.join(without("password"), "password=wrong")));
        assertEquals(4, r.run(XSDUtilityRunner.join(without("userName"), "userName=Guest")));
        assertEquals(4, r.run(XSDUtilityRunner.join(without("authentication"), "authentication=secLDAP")));
        assertEquals(r.err, 0, r.run(XSD));
    }

    @Test
    public void importChecksItsLocationAndTheArchiveVersion() throws Exception
    {
        XSDUtilityRunner r = new XSDUtilityRunner(m_tmp.getRoot());
        String[] imp = XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=importXML");
        assertEquals(3, r.run(imp));
        File old = new File(m_tmp.getRoot(), "old.biar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(old));
        zip.putNextEntry(new ZipEntry("meta-info.properties"));
        zip.write("biarVersion=1150\n".getBytes("ISO-8859-1"));
        zip.close();
        assertEquals(5, r.run(XSDUtilityRunner.join(imp, "importBiarLocation=old.biar")));
        assertTrue(r.out, r.out.contains("1200"));
    }
}
