/*
 * Tests importing archives with XSDUtilityRunner. setUp fills the "dev" repository with the Sales
 * sample objects and exports them to sales.biar. Each test then imports that archive, or a copy
 * changed by edit, into "prod", "test" or back into "dev". It checks the outcome through the exit
 * code and the runner's out and err texts, through queries on the target, or by exporting again
 * and comparing the objects parsed by objects. One runner is shared by all calls in a test, and
 * its out and err are read after each run.
 */
package com.torvevia.sdk.biar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.plugin.authentication.ldap.IsecLDAP;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.ZipArchiveSource;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XSDUtility imports archives with both engines; imported user groups' aliases
 * are merged into the authentication plug-ins' mapped groups.
 */
public class ImportTest
{
    /**
     * A fresh root per test keeps the repositories, archives and unpacked files that
     * SampleObjects.logon and the runner write under it from reaching another test.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Built in setUp on the temporary root; run returns the exit code, and the out and err fields
     * are read after each call as results and as assertion messages.
     */
    private XSDUtilityRunner m_run;

    /**
     * Captures type, CUID, name and parent CUID only when these four elements follow one another
     * with nothing but whitespace between them. An object whose XML has another element in that
     * run, or another order, is not matched and so is missing from objects.
     */
    private static final Pattern OBJECT = Pattern.compile(
            "xsi:type=\"([^\"]*)\">\\s*<io:CUID>([^<]*)</io:CUID>\\s*<io:Name>([^<]*)</io:Name>\\s*<io:ParentCUID>([^<]*)</io:ParentCUID>");

    @Before
    public void setUp() throws Exception
    {
        m_run = new XSDUtilityRunner(m_tmp.getRoot());
        // Creates the Sales sample tree in "dev"; the session is logged off before the runner
        // exports it.
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        SampleObjects.create(session, "Sales");
        session.logoff();
        // Every test starts from this archive; the SI_ID >= 1000 filter selects only objects at or
        // above that ID.
        export("dev", "sales.biar");
    }

    private void export(String cms, String biar) throws Exception
    {
        // Expects exit code 0 and shows the error output if it is not.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon(cms), "action=exportXML",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000", "exportBiarLocation=" + biar)));
    }

    private int importArchive(String cms, String... options) throws Exception
    {
        // Logon arguments come first, then the action, then the caller's options; the exit code is
        // returned unchecked so tests can expect the non-zero codes 3 and 5.
        return m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.join(XSDUtilityRunner.logon(cms), "action=importXML"), options));
    }

    /** type, CUID, name and parent CUID of each object of an archive */
    private Set objects(String biar) throws Exception
    {
        // Parses the archive's BusinessObjects.xml entry with OBJECT.
        Matcher m = OBJECT.matcher(ExportTest.entry(new File(m_tmp.getRoot(), biar), "BusinessObjects.xml"));
        // A TreeSet makes the comparison of two archives ignore the order of objects in the XML;
        // two identical lines count once.
        Set objects = new TreeSet();
        while (m.find())
        {
            objects.add(m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4));
        }
        return objects;
    }

    private IInfoObjects query(String cms, String query) throws Exception
    {
        // Opens a new session on each call, so each query sees what earlier imports committed.
        return ((IInfoStore) SampleObjects.logon(m_tmp.getRoot(), cms).getService("InfoStore")).query(query);
    }

    @Test
    public void roundTripBetweenTwoCMSNamesGivesTheSameObjects() throws Exception
    {
        // With outputIds=true the run prints one line per imported object.
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=sales.biar", "outputIds=true"));
        // Three lines: trim drops the final newline, so "a\nb\nc\n" splits into three, one for
        // each object counted next.
        assertEquals(m_run.out, 3, m_run.out.trim().split("\n").length);
        export("prod", "again.biar");
        assertEquals(3, objects("sales.biar").size());
        // Equal sets mean the type, CUID, name and parent CUID of each object came through the
        // import into "prod" and the export back unchanged.
        assertEquals(objects("sales.biar"), objects("again.biar"));
        // The file of Notes is stored in the archive under its CUID followed by ".001".
        IInfoObject notes = (IInfoObject) query("prod", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").get(0);
        assertEquals("Quarterly notes\n", ExportTest.entry(new File(m_tmp.getRoot(), "again.biar"), notes.getCUID() + ".001"));
        // the principals: Guest is known everywhere, Jane (not exported) is not
        assertEquals(1, count(((IInfoObject) query("prod", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales'").get(0))
                .getSecurityInfo2().getExplicitPrincipals().iterator()));
    }

    /**
     * Consumes the iterator; an empty iterator gives 0.
     */
    private static int count(java.util.Iterator it)
    {
        int n = 0;
        for (; it.hasNext(); it.next())
        {
            n++;
        }
        return n;
    }

    @Test
    public void classicEngineImportsArchivesAndUnpackedXml() throws Exception
    {
        // Classic engine from an archive into "prod".
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=sales.biar", "useLegacyEngine=true"));
        // The directory named by exportFileLocation is created before the export that writes to
        // it.
        new File(m_tmp.getRoot(), "files").mkdirs();
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000", "useLegacyEngine=true",
                "exportXmlLocation=sales.xml", "exportFileLocation=files")));
        // Classic engine from the unpacked XML and file directory into "test", so both input forms
        // are covered.
        assertEquals(m_run.err, 0, importArchive("test", "importXmlLocation=sales.xml", "importFileLocation=files", "useLegacyEngine=true"));
        export("prod", "prod.biar");
        export("test", "test.biar");
        // Both targets must hold exactly the objects of the original archive.
        assertEquals(objects("sales.biar"), objects("prod.biar"));
        assertEquals(objects("sales.biar"), objects("test.biar"));
    }

    @Test
    public void twoStepImportCopiesTheFilesWithBothEngines() throws Exception
    {
        // Two-step import with the default engine into "prod", then with the legacy engine into
        // "test".
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=sales.biar", "twoStepImport=true"));
        assertEquals(m_run.err, 0, importArchive("test", "importBiarLocation=sales.biar", "twoStepImport=true", "useLegacyEngine=true"));
        for (String cms : new String[] { "prod", "test" })
        {
            IInfoObject notes = (IInfoObject) query(cms, "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").get(0);
            // One attached file on Notes in each repository after the two-step import.
            assertEquals(1, notes.getFiles().size());
            export(cms, cms + ".biar");
            // The file content must come through the export from each target.
            assertEquals("Quarterly notes\n", ExportTest.entry(new File(m_tmp.getRoot(), cms + ".biar"), notes.getCUID() + ".001"));
        }
    }

    @Test
    public void takenNamesAreCommitErrorsOrRenamed() throws Exception
    {
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "other");
        // "other" gets its own Sales tree, whose CUIDs differ from those in "dev" while the names
        // are the same.
        SampleObjects.create(session, "Sales");
        export("other", "other.biar");
        // Exit code 0 even though commits fail; the failures are reported only in the error
        // output.
        assertEquals(m_run.err, 0, importArchive("dev", "importBiarLocation=other.biar"));
        assertTrue(m_run.err, m_run.err.contains("The name \"Sales\""));
        assertTrue(m_run.err, m_run.err.contains("The parent of object"));
        // With resolveDuplicateNames=true the taken name gets a numbered suffix instead of
        // failing.
        assertEquals(m_run.err, 0, importArchive("dev", "importBiarLocation=other.biar", "resolveDuplicateNames=true"));
        assertEquals(1, query("dev", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales (2)'").size());
        // The renamed folder lets the second Notes be committed under it, so "dev" now has two.
        assertEquals(2, query("dev", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").size());
    }

    @Test
    public void missingParentEventsAndValidation() throws Exception
    {
        // Exports only Reports, so its parent is not in the archive.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQuery=SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Reports'", "exportBiarLocation=reports.biar")));
        // By default a missing parent ends the import with exit code 5 and "missing" in the
        // output.
        assertEquals(5, importArchive("prod", "importBiarLocation=reports.biar"));
        assertTrue(m_run.out, m_run.out.contains("missing"));
        // Turning parent validation off gives exit code 0; the object then fails at commit,
        // reported in err.
        assertEquals(0, importArchive("prod", "importBiarLocation=reports.biar", "validateParents=false"));
        assertTrue(m_run.err, m_run.err.contains("The parent of object"));
        // The legacy engine also refuses the missing parent with code 5.
        assertEquals(5, importArchive("prod", "importBiarLocation=reports.biar", "useLegacyEngine=true"));
        // Jane, who has rights on Sales, is not in prod
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=sales.biar", "printEvents=true"));
        // printEvents=true writes each event; the unresolved principal is reported against Sales.
        assertTrue(m_run.out, m_run.out.contains("event<type=Unresolved_Principal_CUID, info=[Sales, "));
    }

    /** a copy of sales.biar whose XML is changed by replacing one text with another */
    private void edit(String to, String what, String with) throws Exception
    {
        // Always reads sales.biar, whatever name the copy gets.
        File biar = new File(m_tmp.getRoot(), "sales.biar");
        ZipFile in = new ZipFile(biar);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(m_tmp.getRoot(), to)));
        for (Enumeration e = in.entries(); e.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            // Every entry is read as text and written back as UTF-8, so the replacement can reach
            // any entry.
            String text = ExportTest.entry(biar, entry.getName());
            // A new ZipEntry carries only the name; the original entry's other header fields are
            // not copied.
            out.putNextEntry(new ZipEntry(entry.getName()));
            // String.replace changes every occurrence, not only the first.
            out.write(text.replace(what, with).getBytes("UTF-8"));
        }
        out.close();
        in.close();
    }

    @Test
    public void importParametersFillTheElementsThatNameThem() throws Exception
    {
        // Marks every Description element as filled from the import parameter "color".
        edit("param.biar", "<fo:Description>", "<fo:Description useParameter=\"color\">");
        // An option starting with "?" passes a parameter value; each engine gets a different value
        // so each result shows which run filled it.
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=param.biar", "?color=blue"));
        assertEquals(m_run.err, 0, importArchive("test", "importBiarLocation=param.biar", "?color=green", "useLegacyEngine=true"));
        assertEquals("blue", ((IInfoObject) query("prod", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales'").get(0))
                .properties().getProperty("SI_DESCRIPTION").getValue());
        assertEquals("green", ((IInfoObject) query("test", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales'").get(0))
                .properties().getProperty("SI_DESCRIPTION").getValue());
    }

    @Test
    public void damagedArchivesAndUnknownKinds() throws Exception
    {
        File biar = new File(m_tmp.getRoot(), "sales.biar");
        RandomAccessFile f = new RandomAccessFile(biar, "rw");
        // Cuts the archive to half its length, for example 10000 bytes down to 5000, so reading it
        // fails.
        f.setLength(biar.length() / 2);
        f.close();
        // A damaged archive ends the import with exit code 3.
        assertEquals(3, importArchive("prod", "importBiarLocation=sales.biar"));

        // Rebuilds sales.biar, because edit copies from it and it was just truncated.
        export("dev", "sales.biar");
        // Gives the Txt object a kind the import does not know.
        edit("pdf.biar", "xsi:type=\"tx:Txt\"", "xsi:type=\"tx:Pdf\"");
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=pdf.biar", "outputIds=true"));
        // Without enforceUnimportable the unknown kind is skipped: two of three objects are
        // imported, and Notes is absent.
        assertEquals(m_run.out, 2, m_run.out.trim().split("\n").length);
        assertEquals(0, query("prod", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").size());
        // With enforceUnimportable=true the same archive fails with exit code 5, and no file store
        // directory is created for "test".
        assertEquals(5, importArchive("test", "importBiarLocation=pdf.biar", "enforceUnimportable=true"));
        assertFalse(new File(m_tmp.getRoot(), "repository/test/frs").exists());
    }

    @Test
    public void userGroupAliasesAreMergedIntoTheAuthenticationPluginsOnce() throws Exception
    {
        // One group with an alias for each of three plug-ins; the LDAP name holds an escaped
        // semicolon that must not split it.
        SampleObjects.createUserGroup(SampleObjects.logon(m_tmp.getRoot(), "dev"), "Sales Team", "secLDAP", "cn=Sales\\;EMEA,dc=example",
                "secWinAD", "S-1-5-21-1101", "secWindowsNT", "CORP\\Sales");
        // Exports the system objects whose parent ID is 20, which include the new group.
        assertEquals(m_run.err, 0, m_run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML",
                "exportQuery=SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID = 20", "exportBiarLocation=groups.biar")));
        // ORDER BY SI_NAME fixes the order secLDAP, secWinAD, secWindowsNT used in the expected
        // string.
        String plugins = "SELECT SI_MAPPED_GROUPS FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID = 26 AND SI_NAME IN ('secLDAP', 'secWinAD', 'secWindowsNT') ORDER BY SI_NAME";
        // The same checks run with each engine on its own repository.
        for (String[] target : new String[][] { { "prod", "useLegacyEngine=false" }, { "test", "useLegacyEngine=true" } })
        {
            IInfoStore store = (IInfoStore) SampleObjects.logon(m_tmp.getRoot(), target[0]).getService("InfoStore");
            // secLDAP starts with one mapped group, so the import must add to an existing value
            // rather than set it.
            IInfoObjects ldap = store.query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID = 26 AND SI_NAME = 'secLDAP'");
            ((IsecLDAP) ldap.get(0)).setMappedGroups("cn=Admins,dc=example");
            store.commit(ldap);
            // Importing twice and expecting the same value both times shows an alias already
            // present is not appended again.
            for (int i = 0; i < 2; i++)
            {
                assertEquals(m_run.err, 0, importArchive(target[0], "importBiarLocation=groups.biar", target[1]));
                IInfoObjects objs = query(target[0], plugins);
                StringBuilder mapped = new StringBuilder();
                for (int j = 0; j < objs.size(); j++)
                {
                    mapped.append(((IInfoObject) objs.get(j)).properties().getProperty("SI_MAPPED_GROUPS").getValue()).append('|');
                }
                // The import appends the LDAP alias to the existing entry after ";", keeping its
                // escape; the other two plug-ins hold only their alias, and each value is followed
                // by "|".
                assertEquals(target[1], "cn=Admins,dc=example;cn=Sales\\;EMEA,dc=example|S-1-5-21-1101|CORP\\Sales|", mapped.toString());
            }
        }
    }

    @Test
    public void longEncodedTextsAreDecodedWhole() throws Exception
    {
        // 5000 encoded '\u00a7' signs are longer than one chunk of the XML parser
        edit("long.biar", "<fo:Description>Sample folder", "<fo:Description>" + "\u00a7a7;".repeat(5000));
        // The parser reads long text in chunks, so an entity split between two chunks must still
        // be decoded whole.
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=long.biar"));
        // Expects one decoded sign for each of the 5000 encoded ones.
        assertEquals("\u00a7".repeat(5000), ((IInfoObject) query("prod", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales'").get(0))
                .properties().getProperty("SI_DESCRIPTION").getValue());
    }

    @Test
    public void longValuesAboveTheIntRangeAreImportedWithBothEngines() throws Exception
    {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it does not fit in an int.
        edit("big.biar", "<fo:CustomProperties>", "<fo:CustomProperties><io:Long nameID=\"SI_BIG\" xsi:type=\"io:LongProperty\">3000000000</io:Long>");
        for (String[] target : new String[][] { { "prod", "useLegacyEngine=false" }, { "test", "useLegacyEngine=true" } })
        {
            assertEquals(m_run.err, 0, importArchive(target[0], "importBiarLocation=big.biar", target[1]));
            // Each engine must keep the value as a Long equal to 3000000000.
            assertEquals(target[1], Long.valueOf(3000000000L), ((IInfoObject) query(target[0], "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Sales'").get(0))
                    .properties().getProperty("SI_BIG").getValue());
        }
    }

    @Test
    public void aFileThatFailedToExtractIsNotServedLater() throws Exception
    {
        // The archive stores the file of Notes under its CUID with ".001".
        String name = ((IInfoObject) query("dev", "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").get(0)).getCUID() + ".001";
        File biar = new File(m_tmp.getRoot(), "sales.biar");
        byte[] zip = Files.readAllBytes(biar.toPath());
        // the entry's deflated data, after its name and extra field in the local header, starts with an invalid block
        int at = new String(zip, "ISO-8859-1").indexOf(name);
        // In a ZIP local header the two bytes before the name hold the extra field length, and
        // only the low byte is read here. The data starts after name and extra field; 0xFF sets
        // block type bits 11, which deflate reserves as invalid.
        zip[at + name.length() + (zip[at - 2] & 0xFF)] = (byte) 0xFF;
        Files.write(biar.toPath(), zip);
        ZipArchiveSource source = new ZipArchiveSource(biar.getPath());
        // Looks the entry up twice on the same source: the second lookup must fail too rather than
        // return something kept from the first.
        for (int i = 1; i <= 2; i++)
        {
            try
            {
                source.getFileEntry(name);
                fail("lookup " + i + " gave a file");
            }
            catch (XSDException expected)
            {
            }
        }
    }

    @Test
    public void classicEngineImportsInstancesWithTheSameOrNoUpdateTime() throws Exception
    {
        IInfoStore store = (IInfoStore) SampleObjects.logon(m_tmp.getRoot(), "dev").getService("InfoStore");
        IInfoObjects runs = store.newInfoObjectCollection();
        // ID of Notes, used as parent of two instances.
        int notes = ((IInfoObject) store.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME = 'Notes'").get(0)).getID();
        for (int i = 1; i <= 2; i++)
        {
            IInfoObject run = runs.add("Txt");
            run.setTitle("Run " + i);
            run.setParentID(notes);
            // Marks each new object as an instance of Notes.
            run.properties().setProperty("SI_INSTANCE_OBJECT", Boolean.TRUE);
        }
        store.commit(runs);
        // Exports again so the archive holds Notes and both instances.
        export("dev", "sales.biar");
        Matcher ts = Pattern.compile("<tx:UpdateTs>[^<]*</tx:UpdateTs>").matcher(ExportTest.entry(new File(m_tmp.getRoot(), "sales.biar"), "BusinessObjects.xml"));
        // The first UpdateTs in the XML belongs to Notes, the second to Run 1 and the third to Run
        // 2.
        ts.find(); // Notes
        ts.find();
        String run1 = ts.group();
        ts.find();
        // same.biar gives Run 2 the update time of Run 1.
        edit("same.biar", ts.group(), run1);
        // none.biar drops every UpdateTs element with Run 1's text, leaving Run 1 with no update
        // time; edit reads the fresh export each time, so the two copies do not affect each other.
        edit("none.biar", run1, "");
        String count = "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME IN ('Run 1', 'Run 2')";
        assertEquals(m_run.err, 0, importArchive("prod", "importBiarLocation=same.biar", "useLegacyEngine=true"));
        // The legacy engine must import both instances when their update times are equal.
        assertEquals(2, query("prod", count).size());
        assertEquals(m_run.err, 0, importArchive("test", "importBiarLocation=none.biar", "useLegacyEngine=true"));
        // It must also import both when one has no update time.
        assertEquals(2, query("test", count).size());
    }
}
