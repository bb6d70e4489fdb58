/*
 * Tests the document plug-ins through the SDK: objects of each kind are added to a collection in
 * Public Folders (parent 23), given typed properties and committed. commitAndRead then reads each
 * one again in a new "dev" session, checks it has the same plug-in class and returns it for the
 * property checks. Another test sends all kinds through an archive export from "dev" and an import
 * into "prod" with XSDUtilityRunner. The last test expects invalid option values to be refused
 * with InvalidArg, and expects a flag that was never set to raise PropertyNotFound.
 */
package com.torvevia.sdk.plugin.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin;
import com.torvevia.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate;
import com.torvevia.sdk.plugin.desktop.qaaws.IContextParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObject;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObjects;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IOutputParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IQaaWSBase;
import com.torvevia.sdk.plugin.desktop.qaaws.IReportPart;
import com.torvevia.sdk.plugin.desktop.webi.IDataProvider;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IWebiBase;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocPrompt;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.sdk.plugin.desktop.webi.internal.IInternalWebIntelligenceProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The document plug-ins through the SDK against the stand-in server: each kind comes
 * back as its plug-in's class, and its typed properties survive a commit and a fresh query.
 */
public class DocumentPluginsTest
{
    /**
     * Each test gets a new root, and with it a new "dev" repository.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Opened in setUp and logged off by commitAndRead, so a test must not use it after that call.
     */
    private IEnterpriseSession m_session;
    /**
     * New objects of each test are added here and committed together.
     */
    private IInfoObjects m_objs;

    @Before
    public void setUp() throws Exception
    {
        m_session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        // An empty collection from the InfoStore of the current session.
        m_objs = infoStore(m_session).newInfoObjectCollection();
    }

    static IInfoStore infoStore(IEnterpriseSession session) throws SDKException
    {
        return (IInfoStore) session.getService("InfoStore");
    }

    /** a new object of the kind, named, in Public Folders */
    static IInfoObject add(IInfoObjects objs, String kind, String name) throws SDKException
    {
        // The kind string picks the plug-in class of the object returned.
        IInfoObject obj = objs.add(kind);
        obj.setTitle(name);
        // 23 is the parent ID the javadoc names as Public Folders.
        obj.setParentID(23);
        return obj;
    }

    /** commits m_objs, then reads the object again in a new session */
    private IInfoObject commitAndRead(IInfoObject obj, String table) throws Exception
    {
        // Commit assigns the ID used by the query below.
        infoStore(m_session).commit(m_objs);
        // Logging off and querying in a new session means the values come from the repository, not
        // from the object in memory.
        m_session.logoff();
        IEnterpriseSession session = SampleObjects.logon(m_tmp.getRoot(), "dev");
        IInfoObjects found = infoStore(session).query("SELECT * FROM " + table + " WHERE SI_ID = " + obj.getID());
        // The ID must match exactly one object in the given table.
        assertEquals(1, found.size());
        IInfoObject read = (IInfoObject) found.get(0);
        // The object read back must be of the same plug-in class as the one written.
        assertEquals(obj.getClass(), read.getClass());
        return read;
    }

    @Test
    public void webi() throws Exception
    {
        IWebiBase webi = (IWebiBase) add(m_objs, "Webi", "Sales");
        // The kind "Webi" must give this implementation class.
        assertEquals("com.torvevia.sdk.plugin.desktop.webi.internal.Webi", webi.getClass().getName());
        webi.setPreCacheHTMLEnabled(true);
        webi.setPreCachePDFEnabled(false);
        webi.getPrecacheTypes().add(IPrecacheType.CeOutputType.OUTPUT_PDF).getLocales().add("fr_FR");
        webi.getWebiFormatOptions().setFormat(IWebiFormatOptions.CeWebiFormat.CSV);
        // The third argument is the column delimiter, read back below by its property ID.
        webi.getWebiFormatOptions().setFormatOptions(IWebiFormatOptions.CeWebiFormat.CSV, "\"", ";", "UTF-8", true);
        // The prompt collection is reached through the internal interface; the true argument
        // passed to getPrompts is what the prompt is added through.
        IWebiPrompt prompt = ((IInternalWebIntelligenceProcessingInfo) webi).getPrompts(true).add("Region");
        prompt.getValues().add("EMEA");
        ((com.torvevia.sdk.plugin.desktop.webi.internal.IDataProviders) prompt.getDataProviders()).add("DP0", "Query 1");
        webi.setPromptOnDemandViewing(true);
        webi.setUserInputLocaleName("de_DE");
        webi.setViewingServerGroupChoice(1);
        webi.setViewingServerGroup(5);
        webi.setDeliveryRuleExpression("=[Revenue] > 0");
        // Sets result number 3 to true; only that number is checked after the commit.
        webi.setDeliveryRuleResults(3, true);
        webi.setContentLocale("en_US");
        webi.getUniverses().add(new Integer(501));
        webi.getDocumentProperties().add("Author").setValue("Ann & Bob");
        IWebiDocPrompt docPrompt = webi.getDocumentPrompts().add("P1");
        docPrompt.setLocale("en");
        docPrompt.setQuestion("Which <region>?");
        docPrompt.setOrigin(IWebiDocPrompt.PromptOrigin.USERS);
        docPrompt.setDataProvider("DP0");
        // Adds a document data provider named "Query 1" with ID DP0.
        webi.getDocumentDataProviders().add("Query 1").setID("DP0");

        IWebiBase read = (IWebiBase) commitAndRead((IInfoObject) webi, "CI_INFOOBJECTS");
        assertTrue(read.isPreCacheHTMLEnabled());
        assertFalse(read.isPreCachePDFEnabled());
        // Only the one precache type added is expected, and its single locale.
        IPrecacheType pdf = (IPrecacheType) read.getPrecacheTypes().iterator().next();
        assertEquals(IPrecacheType.CeOutputType.OUTPUT_PDF, pdf.getOutputType());
        assertEquals(Collections.singletonList("fr_FR"), pdf.getLocales());
        assertEquals(IWebiFormatOptions.CeWebiFormat.CSV, read.getWebiFormatOptions().getFormat());
        assertEquals(";", read.getWebiFormatOptions().getFormatOptions(IWebiFormatOptions.CeWebiFormat.CSV).get(PropertyIDs.SI_COLUMN_DELIMITER));
        assertTrue(read.hasPrompts());
        IWebiPrompt readPrompt = (IWebiPrompt) read.getPrompts().get(0);
        assertEquals("Region", readPrompt.getName());
        // Prompt values come back as a list of the strings added.
        assertEquals(Arrays.asList(new Object[] { "EMEA" }), readPrompt.getValues());
        assertEquals("Query 1", ((IDataProvider) readPrompt.getDataProviders().get(0)).getName());
        assertTrue(read.isPromptOnDemandViewing());
        assertEquals("de_DE", read.getUserInputLocaleName());
        assertEquals(5, read.getViewingServerGroup());
        assertEquals("=[Revenue] > 0", read.getDeliveryRuleExpression());
        assertTrue(read.getDeliveryRuleResults(3));
        assertEquals("en_US", read.getContentLocale());
        assertEquals(Collections.singleton(new Integer(501)), read.getUniverses());
        assertEquals("Ann & Bob", read.getDocumentProperties().itemByName("Author").getValue());
        IWebiDocPrompt readDocPrompt = read.getDocumentPrompts().item(0);
        assertEquals("Which <region>?", readDocPrompt.getQuestion());
        assertEquals(IWebiDocPrompt.PromptOrigin.USERS, readDocPrompt.getOrigin());
        assertEquals("DP0", readDocPrompt.getDataProvider(0));
        // Adding a name that is already present must give back the stored provider, whose ID is
        // still DP0.
        assertEquals("DP0", read.getDocumentDataProviders().add("Query 1").getID());
    }

    @Test
    public void webIntelligence() throws Exception
    {
        IWebIntelligence app = (IWebIntelligence) add(m_objs, "WebIntelligence", "Application");
        assertEquals("com.torvevia.sdk.plugin.desktop.webintelligence.internal.WebIntelligence", app.getClass().getName());
        // A new WebIntelligence object already holds five formats.
        assertEquals(5, app.getFormats().size());
        // Adding an option already present gives back that format rather than a sixth; the size
        // after the commit is still 5.
        IWebTDCFormat changes = app.getFormats().add(IWebTDCFormat.DataOption.Changes);
        changes.setBackRed(10);
        changes.setFontSelection(IWebTDCFormat.FontStyle.BoldItalic);
        // Sets the time stamp itself; the check below only requires it not to be later than the
        // read.
        app.setTimeStamp();
        app.setPoweredByLogoShown(true);
        // Two named properties; their IDs are kept in the order they were set.
        app.setProperty("DefaultView", "Interactive");
        app.setProperty("MaxRows", "500");

        IWebIntelligence read = (IWebIntelligence) commitAndRead(app, "CI_APPOBJECTS");
        assertEquals(5, read.getFormats().size());
        IWebTDCFormat readChanges = read.getFormats().add(IWebTDCFormat.DataOption.Changes);
        assertEquals(10, readChanges.getBackRed());
        // Only red was set, so green keeps its value of 255.
        assertEquals(255, readChanges.getBackGreen());
        assertEquals(IWebTDCFormat.FontStyle.BoldItalic, readChanges.getFontSelection());
        assertTrue(read.getTimeStamp().getTime() <= System.currentTimeMillis());
        assertTrue(read.isPoweredByLogoShown());
        assertEquals(2, read.getPropertiesCount());
        // MaxRows was set second, so it has index 1.
        assertEquals("MaxRows", read.getPropertyID(1));
        assertEquals("Interactive", read.getProperty("DefaultView"));
    }

    /** sets the values all three full-client kinds share and reads them back after a commit */
    private void fullClientDocument(IFullClientBase doc, String table, String className) throws Exception
    {
        // Each full-client kind must have its own implementation class.
        assertEquals(className, doc.getClass().getName());
        doc.getUniverses().add(new Integer(501));
        doc.setDocType(2);
        doc.setSize(2048);
        doc.setAuthor("Ann");
        doc.setComments("Quarterly");
        doc.setRefreshOnOpen(true);
        // 1000000000000 ms after the Java epoch, used again for the data provider and checked back
        // as an equal Date.
        doc.setLastPrintDate(new Date(1000000000000L));
        doc.setPreCacheXLSEnabled(true);
        IFullClientPrompt prompt = doc.getPrompts().add("Year");
        prompt.getValues().add("2024");
        // The third argument is the source name and the fifth the row count, both checked after
        // the commit.
        doc.getFullClientDataProviders().add("Sales", "Universe", "eFashion", "U1", 120, 0, 0, new Date(1000000000000L), 3);
        doc.getFullClientFormatOptions().setFormat(IFullClientFormatOptions.CeFullClientFormat.PDF);
        IFullClientPrinterOptions printer = doc.getFullClientPrinterOptions();
        printer.setPrinterName("Floor 2");
        printer.setPageSize(IFullClientPrinterOptions.CePageSize.A4);
        printer.setCopies(2);
        doc.setViewingShareReport(true);
        doc.setViewingShareInterval(30);
        doc.setProcessingServerGroup(7);
        doc.setCacheServerGroupChoice(2);
        doc.setDeliverySkipped(true);
        // 1L << 40 is 1099511627776, beyond the int range, so it checks that a long is kept whole.
        doc.setPublicationLastState(1L << 40);

        // Commits and reads back in a new session before the checks.
        IFullClientBase read = (IFullClientBase) commitAndRead((IInfoObject) doc, table);
        // A set, so adding universe 501 twice, as fullClient does, still gives one element.
        assertEquals(Collections.singleton(new Integer(501)), read.getUniverses());
        assertEquals(2, read.getDocType());
        assertEquals(2048, read.getSize());
        assertEquals("Ann", read.getAuthor());
        assertEquals("Quarterly", read.getComments());
        assertTrue(read.getRefreshOnOpen());
        assertEquals(new Date(1000000000000L), read.getLastPrintDate());
        assertTrue(read.isPreCacheXLSEnabled());
        // Never set here, yet read as false rather than raising an error.
        assertFalse(read.isPromptOnDemandViewing());
        IFullClientPrompt readPrompt = (IFullClientPrompt) read.getPrompts().get(0);
        assertEquals("Year", readPrompt.getName());
        assertEquals("2024", readPrompt.getValues().get(0));
        IFullClientDataProvider dp = (IFullClientDataProvider) read.getFullClientDataProviders().get(0);
        assertEquals("eFashion", dp.getSourceName());
        assertEquals(120, dp.getNbRows());
        assertEquals(IFullClientFormatOptions.CeFullClientFormat.PDF, read.getFullClientFormatOptions().getFormat());
        IFullClientPrinterOptions readPrinter = read.getFullClientPrinterOptions();
        assertEquals("Floor 2", readPrinter.getPrinterName());
        // Only the A4 page size was set; the page height checked here is derived from it.
        assertEquals(2970, readPrinter.getPageHeight());
        assertEquals(2, readPrinter.getCopies());
        assertTrue(read.isViewingShareReport());
        assertEquals(30, read.getViewingShareInterval());
        assertEquals(7, read.getProcessingServerGroup());
        assertEquals(2, read.getCacheServerGroupChoice());
        assertTrue(read.getDeliverySkipped());
        assertEquals(1L << 40, read.getPublicationLastState());
    }

    @Test
    public void fullClient() throws Exception
    {
        IFullClient doc = (IFullClient) add(m_objs, "FullClient", "Budget");
        // Adds 501 before fullClientDocument adds it again; the set keeps one.
        doc.getUniverses().add(new Integer(501));
        doc.setScopeBatch(900);
        doc.setPublicationJob(true);
        doc.getDestinationProgIDs().add("CrystalEnterprise.Smtp");
        fullClientDocument(doc, "CI_INFOOBJECTS", "com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientImpl");
        // commitAndRead has logged off m_session, so a new session is opened for the checks
        // specific to FullClient.
        IFullClient read = (IFullClient) infoStore(SampleObjects.logon(m_tmp.getRoot(), "dev"))
                .query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = " + doc.getID()).get(0);
        // The referenced universes must equal the universes set.
        assertEquals(Collections.singleton(new Integer(501)), read.getReferencedUniverses());
        assertEquals(900, read.getScopeBatch());
        // Never set, so the list of source documents is empty.
        assertTrue(read.getSourceDocuments().isEmpty());
        assertTrue(read.isPublicationJob());
        assertEquals(Collections.singletonList("CrystalEnterprise.Smtp"), read.getDestinationProgIDs());
    }

    @Test
    public void fullClientAddin() throws Exception
    {
        IFullClientAddin doc = (IFullClientAddin) add(m_objs, "FullClientAddin", "Macros");
        fullClientDocument(doc, "CI_INFOOBJECTS", "com.torvevia.sdk.plugin.desktop.fullclientaddin.internal.FullClientAddinImpl");
    }

    @Test
    public void fullClientTemplate() throws Exception
    {
        IFullClientTemplate doc = (IFullClientTemplate) add(m_objs, "FullClientTemplate", "Letter");
        fullClientDocument(doc, "CI_INFOOBJECTS", "com.torvevia.sdk.plugin.desktop.fullclienttemplate.internal.FullClientTemplateImpl");
    }

    @Test
    public void qaaws() throws Exception
    {
        IQaaWSBase ws = (IQaaWSBase) add(m_objs, "QaaWS", "Revenue service");
        assertEquals("com.torvevia.sdk.plugin.desktop.qaaws.internal.QaaWS", ws.getClass().getName());
        ws.setUniverseName("eFashion");
        ws.setQuerySpecification("<query/>");
        ws.setSessionTimeOut(60);
        ws.setOutputFormat(IQaaWSBase.QaaWSFormatType.PDF);
        // Name, ID, cardinality and type, with index awareness set to true as checked later.
        ws.getInputParameters().add("Year", "P1", "Mono", "Numeric", true);
        ws.getOutputParameters().add("Revenue", "O1", "Numeric");
        // The last argument is the list of values read back from the context parameter.
        ws.getContextParameters().add("Context", "C1", "Mono", "String", Arrays.asList(new Object[] { "Sales", "Orders" }));
        // The default value 30 comes back as an Integer.
        ws.getDataSourceParameters().add("Timeout", "Connection", "Numeric", new Integer(30), Collections.EMPTY_LIST);
        ws.getInputPromptLovParameters().add("Year LOV");
        // The arguments include the report name, block ID 4, block type "Table" and a two-byte
        // snapshot; only the data report object collection is kept.
        IDataReportObjects objects = ws.getReportBlocks().add("Block 1", "R1", "CUID1", "Sales doc", "Report 1", 2, 1, 4, "Table",
                new byte[] { 1, 2 }, Collections.EMPTY_LIST, Collections.EMPTY_LIST).getDataReportObjects();
        // The third argument, D1, is the key the object is found by after the commit.
        objects.add("Revenue", "REV", "D1", "Measure", "sum", "eFashion", "U1", 0, 0, true, false, false, true);

        IQaaWSBase read = (IQaaWSBase) commitAndRead((IInfoObject) ws, "CI_INFOOBJECTS");
        assertEquals("eFashion", read.getUniverseName());
        assertEquals("<query/>", read.getQuerySpecification());
        assertEquals(60, read.getSessionTimeOut());
        assertEquals(IQaaWSBase.QaaWSFormatType.PDF, read.getOutputFormat());
        // No creation date is set, yet one must be present after the commit.
        assertTrue(read.getCreationDate() != null);
        IInputParameter in = (IInputParameter) read.getInputParameters().iterator().next();
        assertEquals("P1", in.getId());
        assertTrue(in.getIndexAware());
        assertEquals("O1", ((IOutputParameter) read.getOutputParameters().iterator().next()).getId());
        IContextParameter context = (IContextParameter) read.getContextParameters().iterator().next();
        assertEquals(Arrays.asList(new Object[] { "Sales", "Orders" }), context.getValues());
        assertEquals(new Integer(30), ((IDataSourceParameter) read.getDataSourceParameters().iterator().next()).getDefaultValue());
        assertEquals(1, read.getInputPromptLovParameters().size());
        IReportPart part = (IReportPart) read.getReportBlocks().iterator().next();
        assertEquals("Report 1", part.getReportName());
        assertEquals("Table", part.getBlockType());
        assertEquals(4, part.getBlockID());
        // Report objects are looked up by their D1 key.
        IDataReportObject object = (IDataReportObject) part.getDataReportObjects().get("D1");
        assertEquals("Revenue", object.getName());
        assertEquals("eFashion", object.getUniverseName());
        assertTrue(object.isMandatory());
    }

    @Test
    public void eachKindSurvivesAnArchiveExportAndImport() throws Exception
    {
        IWebiBase webi = (IWebiBase) add(m_objs, "Webi", "Sales");
        webi.setContentLocale("en_US");
        webi.getDocumentProperties().add("Author").setValue("Ann");
        // 123456789012 is beyond the int range.
        webi.setPublicationLastState(123456789012L);
        ((IWebIntelligence) add(m_objs, "WebIntelligence", "Application")).setProperty("MaxRows", "500");
        IFullClient budget = (IFullClient) add(m_objs, "FullClient", "Budget");
        budget.getPrompts().add("Year");
        // 1L << 40 is 1099511627776.
        budget.setMultiPassBursting(1L << 40);
        ((IFullClientAddin) add(m_objs, "FullClientAddin", "Macros")).setAuthor("Ann");
        ((IFullClientTemplate) add(m_objs, "FullClientTemplate", "Letter")).getFullClientPrinterOptions().setCopies(2);
        IQaaWSBase ws = (IQaaWSBase) add(m_objs, "QaaWS", "Revenue service");
        ws.getOutputParameters().add("Revenue", "O1", "Numeric");
        ws.getReportBlocks().add("Block 1", "R1", "CUID1", "Sales doc", "Report 1", 2, 1, 4, "Table", new byte[] { 1, 2, 3 },
                Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        // All six objects are committed in one call, in the order they were added.
        infoStore(m_session).commit(m_objs);
        m_session.logoff();

        XSDUtilityRunner run = new XSDUtilityRunner(m_tmp.getRoot());
        // exportQueriesTotal=2 names two numbered queries, because WebIntelligence objects are in
        // CI_APPOBJECTS and the others in CI_INFOOBJECTS.
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("dev"), "action=exportXML", "exportQueriesTotal=2",
                "exportQuery1=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000", "exportQuery2=SELECT * FROM CI_APPOBJECTS WHERE SI_ID >= 1000",
                "exportBiarLocation=documents.biar")));
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("prod"), "action=importXML",
                "importBiarLocation=documents.biar")));
        // The checks read "prod", where the archive was imported.
        IInfoStore prod = infoStore(SampleObjects.logon(m_tmp.getRoot(), "prod"));
        for (int i = 0; i < m_objs.size(); i++)
        {
            IInfoObject obj = (IInfoObject) m_objs.get(i);
            // Each object is found in the target by its name in the table of its kind.
            IInfoObjects found = prod.query("SELECT * FROM " + (obj instanceof IWebIntelligence ? "CI_APPOBJECTS" : "CI_INFOOBJECTS")
                    + " WHERE SI_NAME = '" + obj.getTitle() + "'");
            assertEquals(obj.getTitle(), obj.getClass(), found.get(0).getClass());
            // Replaces each committed object with the imported one, so indexes 0 to 5 still follow
            // the order of adding.
            m_objs.set(i, found.get(0));
        }
        assertEquals("en_US", ((IWebiBase) m_objs.get(0)).getContentLocale());
        assertEquals("Ann", ((IWebiBase) m_objs.get(0)).getDocumentProperties().itemByName("Author").getValue());
        assertEquals(123456789012L, ((IWebiBase) m_objs.get(0)).getPublicationLastState());
        assertEquals("500", ((IWebIntelligence) m_objs.get(1)).getProperty("MaxRows"));
        assertEquals("Year", ((IFullClientPrompt) ((IFullClient) m_objs.get(2)).getPrompts().get(0)).getName());
        assertEquals(1L << 40, ((IFullClient) m_objs.get(2)).getMultiPassBursting());
        assertEquals("Ann", ((IFullClientAddin) m_objs.get(3)).getAuthor());
        assertEquals(2, ((IFullClientTemplate) m_objs.get(4)).getFullClientPrinterOptions().getCopies());
        assertEquals("O1", ((IOutputParameter) ((IQaaWSBase) m_objs.get(5)).getOutputParameters().iterator().next()).getId());
        IReportPart part = (IReportPart) ((IQaaWSBase) m_objs.get(5)).getReportBlocks().iterator().next();
        // The snapshot bytes must come through the archive unchanged.
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, part.getBlockSnapshot()));
    }

    @Test
    public void wrongArgumentsAreRefused() throws Exception
    {
        IWebIntelligence app = (IWebIntelligence) add(m_objs, "WebIntelligence", "Application");
        try
        {
            // 5 is not a valid data option, so InvalidArg is expected.
            app.getFormats().add(5);
            fail("data option 5");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
        try
        {
            // Changing the data option of an existing format to -1 is also refused.
            app.getFormats().add(IWebTDCFormat.DataOption.Insertions).setDataOption(-1);
            fail("data option -1");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
        IWebiBase webi = (IWebiBase) add(m_objs, "Webi", "Sales");
        try
        {
            // 3 is not a valid output type.
            webi.getPrecacheTypes().add(3);
            fail("output type 3");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
        try
        {
            // A flag never set raises PropertyNotFound here, whereas the prompt-on-demand flag of
            // a full-client document reads as false.
            webi.isPreCacheHTMLEnabled();
            fail("a flag never set");
        }
        catch (SDKException.PropertyNotFound expected)
        {
        }
        IFullClient doc = (IFullClient) add(m_objs, "FullClient", "Budget");
        try
        {
            // 4 is not a valid page size.
            doc.getFullClientPrinterOptions().setPageSize(4);
            fail("page size 4");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
        try
        {
            ((IQaaWSBase) add(m_objs, "QaaWS", "Service")).setOutputFormat(3);
            // 3 is not a valid QaaWS output format.
            fail("output format 3");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
    }
}
