/*
 * Checks the desktop plug-in object kinds through the public SDK: each test makes objects in a
 * collection with add(kind), sets their properties, commits them and reads them back with a new
 * query to compare. The logon and logoff hooks give every test its own session and InfoStore. The
 * helpers fresh, add, collectionOf and assertRefused are shared by the tests. Three tests also run
 * XSDUtilityRunner to export objects to a BIAR archive and import it under another logon name,
 * then query that logon's store by CUID. One test checks factories that carry only names and make
 * no object.
 */
package com.torvevia.sdk.plugin;

import com.torvevia.sdk.biar.SampleObjects;
import com.torvevia.sdk.biar.utility.XSDUtilityRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.dranetor.sdk.occa.infostore.RightDescriptor;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAssociationEndDefinition;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAttributeDefinition;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAttributeValue;
import com.dranetor.sdk.plugin.desktop.eportfolio.IEportfolio;
import com.dranetor.sdk.properties.IProperties;
import com.torvevia.sdk.plugin.desktop.appfoundation.IAppFoundationBase;
import com.torvevia.sdk.plugin.desktop.biwidgets.IBIWidgets;
import com.torvevia.sdk.plugin.desktop.cmc.internal.CmcFactory;
import com.torvevia.sdk.plugin.desktop.deski.internal.DeskiFactory;
import com.torvevia.sdk.plugin.desktop.designer.IDesignerBase;
import com.torvevia.sdk.plugin.desktop.discussions.internal.DiscussionsFactory;
import com.torvevia.sdk.plugin.desktop.encyclopedia.internal.EncyclopediaFactory;
import com.torvevia.sdk.plugin.desktop.flash.IFlash;
import com.torvevia.sdk.plugin.desktop.infoview.IInfoView;
import com.torvevia.sdk.plugin.desktop.overload.IOverload;
import com.torvevia.sdk.plugin.desktop.overload.IRowOverload;
import com.torvevia.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.torvevia.sdk.plugin.desktop.transmgr.ITransMgrBase;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;
import com.torvevia.sdk.plugin.desktop.webipublications.IWebiPublications;
import com.torvevia.sdk.plugin.desktop.webiquerywebpanel.IWebiQueryWebPanel;
import com.torvevia.sdk.plugin.desktop.xcelsius.IXcelsius;
import com.torvevia.sdk.plugin.desktop.afdashboardpage.IAFDashboardPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/**
 * The desktop plug-ins as an SDK caller uses them: objects made with add(kind), set, committed to
 * the stand-in server and read back by a fresh query.
 */
public class DesktopPluginsTest
{
    /**
     * Gives each test an empty folder. It is the root passed to both SampleObjects.logon and
     * XSDUtilityRunner, and it receives the written content files and archives.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    /**
     * Supplies the running test's method name. It is used as the logon name here and in the export
     * runs, so an export reaches the objects this test committed.
     */
    @Rule
    public TestName m_name = new TestName();

    /**
     * Set in logon before each test and used by every test and helper; m_store is this session's
     * InfoStore service.
     */
    private IEnterpriseSession m_session;
    private IInfoStore m_store;

    @Before
    public void logon() throws Exception
    {
        m_session = SampleObjects.logon(m_tmp.getRoot(), m_name.getMethodName());
        m_store = (IInfoStore) m_session.getService("InfoStore");
    }

    @After
    public void logoff()
    {
        // Ends only the session made in logon; sessions opened inside a test with
        // SampleObjects.logon under other names are not logged off here.
        m_session.logoff();
    }

    /** the stored object, read by a fresh query */
    private IInfoObject fresh(IInfoObject obj) throws SDKException
    {
        // Both tables are queried because the tested kinds are stored in one or the other. The
        // single-row assertion fails on an ID that matched nothing.
        IInfoObjects found = m_store.query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = " + obj.getID());
        assertEquals(1, found.size());
        return (IInfoObject) found.get(0);
    }

    private IInfoObject add(IInfoObjects objs, String kind, String title, int parentID) throws SDKException
    {
        // The kind string selects the plug-in, and callers cast the result to that kind's
        // interface, so a wrong class shows up as a ClassCastException.
        IInfoObject obj = objs.add(kind);
        obj.setTitle(title);
        obj.setParentID(parentID);
        return obj;
    }

    @Test
    public void contentObjectsKeepTheirFileAndMimeType() throws Exception
    {
        // The three content kinds share one collection so that a single commit stores all of them.
        IInfoObjects objs = m_store.newInfoObjectCollection();
        IFlash flash = (IFlash) add(objs, "Flash", "Intro", 23);
        IXcelsius xcelsius = (IXcelsius) add(objs, "Xcelsius", "Sales model", 23);
        IAFDashboardPage page = (IAFDashboardPage) add(objs, "AFDashboardPage", "Overview", 23);
        IContent[] contents = { flash, xcelsius, page };
        for (int i = 0; i < contents.length; i++)
        {
            // Each file gets a distinct name and the text "content i", so the read-back can be
            // matched to its object.
            File f = m_tmp.newFile("content" + i);
            FileWriter w = new FileWriter(f);
            w.write("content " + i);
            w.close();
            ((IInfoObject) contents[i]).getFiles().addFile(f, null, "bin", "content" + i, null, false);
        }
        // Only the dashboard page gets an explicit MIME type; the Flash and Xcelsius objects must
        // gain theirs from their kind on commit, as the expected table below shows.
        page.setMimeType("text/html");
        m_store.commit(objs);

        // Indexed like contents: 0 is the Flash object, 1 the Xcelsius object, 2 the dashboard
        // page.
        String[] mimeTypes = { "application/x-shockwave-flash", "application/xlf", "text/html" };
        for (int i = 0; i < contents.length; i++)
        {
            IContent back = (IContent) fresh((IInfoObject) contents[i]);
            // Equal classes show that the query rebuilt the same plug-in class rather than a
            // generic object.
            assertEquals(contents[i].getClass(), back.getClass());
            assertEquals(mimeTypes[i], back.getMimeType());
            // The stored file name must still contain the name given to addFile, e.g. "content1"
            // for the Xcelsius object.
            assertTrue(back.getContentFile().getName().indexOf("content" + i) >= 0);
        }
    }

    @Test
    public void poweredByLogoFlagIsKept() throws Exception
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        IAppFoundationBase af = (IAppFoundationBase) add(objs, "AppFoundation", "Dashboards", 95);
        IDesignerBase designer = (IDesignerBase) add(objs, "Designer", "Designer", 95);
        ITransMgrBase transMgr = (ITransMgrBase) add(objs, "TransMgr", "Translations", 95);
        // no flag yet: the getters refuse rather than guess
        try
        {
            designer.isPoweredByLogoShown();
            fail("no flag set");
        }
        catch (SDKException.PropertyNotFound expected)
        {
        }
        // The values true, false, true across the three kinds show that false is stored as a value
        // and not read back as missing, which would throw PropertyNotFound.
        af.setPoweredByLogoShown(true);
        designer.setPoweredByLogoShown(false);
        transMgr.setPoweredByLogoShown(true);
        m_store.commit(objs);

        assertTrue(((IAppFoundationBase) fresh((IInfoObject) af)).isPoweredByLogoShown());
        assertFalse(((IDesignerBase) fresh((IInfoObject) designer)).isPoweredByLogoShown());
        assertTrue(((ITransMgrBase) fresh((IInfoObject) transMgr)).isPoweredByLogoShown());
    }

    @Test
    public void portalSettingsAreKept() throws Exception
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        // Every InfoView portal setting is given a value, so each one is checked after the commit.
        IInfoView iv = (IInfoView) add(objs, "InfoView", "InfoView", 95);
        iv.setLogoMode(2);
        iv.setLogoURL("http://intranet/logo.png");
        iv.setHeaderColorUsed(true);
        // A colour may carry a leading "#" or "0X". The read-back expects the prefix removed and
        // letter case kept, so "#1A2b3C" returns "1A2b3C" and "0X00ff80" returns "00ff80".
        iv.setTopHeaderColor("#1A2b3C");
        iv.setHeaderTextColor("0X00ff80");
        iv.setPreferencesShown(true);
        iv.setTypeListShown(false);
        iv.setAdvancedDHTMLShown(true);
        iv.setScheduleFiltersShown(false);
        iv.setPagesPerIndex(7);
        iv.setStyleSheetFile("portal.css");
        iv.setDefaultViewer(6);
        iv.setDefaultAction(2);
        iv.setDefaultNavigationView(1);
        IEportfolio ep = (IEportfolio) add(objs, "ePortfolio", "ePortfolio", 95);
        ep.setLogoMode(0);
        // The setter accepts an empty logo URL; its read-back is not checked below.
        ep.setLogoURL("");
        ep.setHeaderColorUsed(false);
        // A bare six-digit colour is kept as given: "ffffff" returns "ffffff".
        ep.setTopHeaderColor("ffffff");
        ep.setHeaderTextColor("#000000");
        ep.setPreferencesShown(false);
        ep.setTypeListShown(true);
        ep.setAdvancedDHTMLShown(false);
        ep.setScheduleFiltersShown(true);
        ep.setPagesPerIndex(1);
        ep.setPoweredByLogoShown(true);
        ep.setWCAContextPath("/portal");
        m_store.commit(objs);

        IInfoView ivBack = (IInfoView) fresh(iv);
        assertEquals(2, ivBack.getLogoMode());
        assertEquals("http://intranet/logo.png", ivBack.getLogoURL());
        assertTrue(ivBack.isHeaderColorUsed());
        assertEquals("1A2b3C", ivBack.getTopHeaderColor());
        assertEquals("00ff80", ivBack.getHeaderTextColor());
        // The four flags are compared as one list so that a failure shows all of them at once; the
        // expected order true, false, true, false follows the setters above.
        assertEquals(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE }),
                Arrays.asList(new Boolean[] { Boolean.valueOf(ivBack.isPreferencesShown()), Boolean.valueOf(ivBack.isTypeListShown()),
                        Boolean.valueOf(ivBack.isAdvancedDHTMLShown()), Boolean.valueOf(ivBack.isScheduleFiltersShown()) }));
        assertEquals(7, ivBack.getPagesPerIndex());
        assertEquals("portal.css", ivBack.getStyleSheetFile());
        assertEquals(6, ivBack.getDefaultViewer());
        assertEquals(2, ivBack.getDefaultAction());
        assertEquals(1, ivBack.getDefaultNavigationView());

        IEportfolio epBack = (IEportfolio) fresh(ep);
        assertEquals(0, epBack.getLogoMode());
        assertFalse(epBack.isHeaderColorUsed());
        assertEquals("ffffff", epBack.getTopHeaderColor());
        assertEquals("000000", epBack.getHeaderTextColor());
        // The ePortfolio flags are checked in two groups: those set true must all read true, those
        // set false must all read false.
        assertTrue(epBack.isTypeListShown() && epBack.isScheduleFiltersShown() && epBack.isPoweredByLogoShown());
        assertFalse(epBack.isPreferencesShown() || epBack.isAdvancedDHTMLShown());
        assertEquals(1, epBack.getPagesPerIndex());
        assertEquals("/portal", epBack.getWCAContextPath());
    }

    @Test
    public void invalidPortalSettingsAreRefusedAndLeaveTheStoredValue() throws Exception
    {
        // Valid values are set first, so the read-back can show that each refused setter left them
        // unchanged.
        IInfoObjects objs = m_store.newInfoObjectCollection();
        IInfoView iv = (IInfoView) add(objs, "InfoView", "InfoView", 95);
        IEportfolio ep = (IEportfolio) add(objs, "ePortfolio", "ePortfolio", 95);
        iv.setTopHeaderColor("123456");
        iv.setLogoMode(1);
        iv.setPagesPerIndex(3);
        iv.setDefaultViewer(4);
        iv.setDefaultAction(0);
        iv.setDefaultNavigationView(0);
        ep.setHeaderTextColor("abcdef");
        ep.setLogoMode(1);
        ep.setPagesPerIndex(3);
        // The test takes a colour to be six hex digits with an optional prefix. "12345" and
        // "1234567" have the wrong length, "#12345G" holds a non-hex letter, and "x0123456" and
        // "0y123456" have a malformed prefix.
        String[] badColors = { "12345", "#12345G", "x0123456", "0y123456", "1234567", "#1234567" };
        for (int i = 0; i < badColors.length; i++)
        {
            assertRefused(iv, "setTopHeaderColor", badColors[i]);
            assertRefused(ep, "setHeaderTextColor", badColors[i]);
        }
        // The tests accept logo modes 0, 1 and 2; -1 and 3 lie just outside that range.
        int[] badModes = { -1, 3 };
        for (int i = 0; i < badModes.length; i++)
        {
            assertRefused(iv, "setLogoMode", Integer.valueOf(badModes[i]));
            assertRefused(ep, "setLogoMode", Integer.valueOf(badModes[i]));
        }
        // Pages per index must be positive: zero and -5 are refused, while 3 and 7 are accepted
        // elsewhere.
        assertRefused(iv, "setPagesPerIndex", Integer.valueOf(0));
        assertRefused(ep, "setPagesPerIndex", Integer.valueOf(-5));
        // Of the default viewers, the tests accept 4 and 6 and refuse 2, 3, 5 and 7 here.
        int[] badViewers = { 2, 3, 5, 7 };
        for (int i = 0; i < badViewers.length; i++)
        {
            assertRefused(iv, "setDefaultViewer", Integer.valueOf(badViewers[i]));
        }
        // Default action 3 and navigation view 2 are refused, while actions 0 and 2 and views 0
        // and 1 are accepted in the tests.
        assertRefused(iv, "setDefaultAction", Integer.valueOf(3));
        assertRefused(iv, "setDefaultNavigationView", Integer.valueOf(2));
        // The commit comes after all the refusals, so the read-back must return the valid values
        // set at the top.
        m_store.commit(objs);

        IInfoView ivBack = (IInfoView) fresh(iv);
        assertEquals("123456", ivBack.getTopHeaderColor());
        assertEquals(1, ivBack.getLogoMode());
        assertEquals(3, ivBack.getPagesPerIndex());
        assertEquals(4, ivBack.getDefaultViewer());
        assertEquals(0, ivBack.getDefaultAction());
        assertEquals(0, ivBack.getDefaultNavigationView());
        IEportfolio epBack = (IEportfolio) fresh(ep);
        assertEquals("abcdef", epBack.getHeaderTextColor());
        assertEquals(1, epBack.getLogoMode());
        assertEquals(3, epBack.getPagesPerIndex());
    }

    /** the setter (of an int or a String) throws InvalidArg */
    private static void assertRefused(Object target, String setter, Object value) throws Exception
    {
        // A boxed Integer selects a setter taking a primitive int, and any other value a String;
        // every call in the tests passes one of these two.
        Class type = value instanceof Integer ? int.class : String.class;
        // The setter is looked up on the interface. Any target that is not an IInfoView is treated
        // as an IEportfolio, and callers pass only these two kinds.
        Class api = target instanceof IInfoView ? IInfoView.class : IEportfolio.class;
        try
        {
            // Reflection wraps whatever the setter throws in InvocationTargetException, so it is
            // the cause that must be checked. A misspelled setter name throws
            // NoSuchMethodException, which is not caught and fails the test.
            api.getMethod(setter, new Class[] { type }).invoke(target, new Object[] { value });
            fail(setter + "(" + value + ") was accepted");
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            // Any other cause, including a runtime exception, fails with that cause in the
            // message.
            assertTrue(setter + "(" + value + "): " + e.getCause(), e.getCause() instanceof SDKException.InvalidArg);
        }
    }

    @Test
    public void archiveOptionsCallThePortalSettingsGettersAndSetters() throws Exception
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        // Only two settings are given values, so the export can be seen writing just the settings
        // the object holds.
        IInfoView iv = (IInfoView) add(objs, "InfoView", "Portal", 95);
        iv.setTopHeaderColor("#1A2b3C");
        iv.setPagesPerIndex(7);
        m_store.commit(objs);
        XSDUtilityRunner run = new XSDUtilityRunner(m_tmp.getRoot());
        // exportCallPlugins makes the export read settings through the plug-in getters, and the
        // query selects only this InfoView by ID. run.err holds the tool's error output and serves
        // as the failure message when the exit code is not 0.
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon(m_name.getMethodName()), "action=exportXML",
                "exportCallPlugins=true", "exportQuery=SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + iv.getID(), "exportBiarLocation=portal.biar")));
        // the settings the object holds are written through their getters (the others are left out)
        ZipFile biar = new ZipFile(new File(m_tmp.getRoot(), "portal.biar"));
        // The XML entry is read as UTF-8. The colour appears without its "#", as the getter
        // returns it.
        String xml = new String(biar.getInputStream(biar.getEntry("BusinessObjects.xml")).readAllBytes(), "UTF-8");
        assertTrue(xml, xml.indexOf("<iv:TopHeaderColor>1A2b3C</iv:TopHeaderColor>") > 0 && xml.indexOf("<iv:PagesPerIndex>7<") > 0);
        // A second archive is built by hand with the same two entries: meta-info.properties is
        // copied byte for byte, and the colour in the XML becomes "#12345G", which the setter
        // refuses because of its "G".
        ZipOutputStream edited = new ZipOutputStream(new FileOutputStream(new File(m_tmp.getRoot(), "edited.biar")));
        edited.putNextEntry(new ZipEntry("BusinessObjects.xml"));
        edited.write(xml.replace(">1A2b3C<", ">#12345G<").getBytes("UTF-8"));
        edited.putNextEntry(new ZipEntry("meta-info.properties"));
        edited.write(biar.getInputStream(biar.getEntry("meta-info.properties")).readAllBytes());
        edited.close();
        biar.close();

        // through the setters the colour is refused as the setter says; without them it is stored as it is
        assertTrue(run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("calls"), "action=importXML", "importCallPlugins=true",
                "importBiarLocation=edited.biar")) != 0);
        // After the call-plugins import returns a nonzero code, its error output must name the
        // failing setter together with the InvalidArg message.
        assertTrue(run.err, run.err.indexOf("The call of method setTopHeaderColor failed: The argument is not valid.") >= 0);
        // Without importCallPlugins, the same archive imports under another logon name with exit
        // code 0.
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("plain"), "action=importXML", "importBiarLocation=edited.biar")));
        // A new session under that logon name finds the object by CUID. Because no setter ran, the
        // invalid colour is kept with its "#", and the page count 7 is kept too.
        IInfoObjects found = ((IInfoStore) SampleObjects.logon(m_tmp.getRoot(), "plain").getService("InfoStore"))
                .query("SELECT * FROM CI_APPOBJECTS WHERE SI_CUID = '" + iv.getCUID() + "'");
        assertEquals("#12345G", ((IInfoView) found.get(0)).getTopHeaderColor());
        assertEquals(7, ((IInfoView) found.get(0)).getPagesPerIndex());
    }

    @Test
    public void overloadOfAUniverseIsKeptAndItsCommitChecksTheRight() throws Exception
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        // The universe is committed on its own first, so the overload below can refer to its ID.
        IUniverse universe = (IUniverse) add(objs, "Universe", "Sales universe", 23);
        m_store.commit(objs);
        IUniverse universeBack = (IUniverse) fresh(universe);
        // A committed universe lists exactly one referenced universe: its own ID.
        assertEquals(Collections.singleton(Integer.valueOf(universe.getID())), universeBack.getReferencedUniverses());

        objs = m_store.newInfoObjectCollection();
        // The overload is made without the add helper, so its defaults can be checked first: title
        // "Overload", a result-set limit of 90000 and no overload flag.
        IOverload ov = (IOverload) objs.add("Overload");
        assertEquals("Overload", ov.getTitle());
        assertEquals(90000, ov.getMaxResultSetSize());
        assertFalse(ov.isLimitResultSetSizeOverloaded());
        ov.setTitle("Restrictions for sales");
        ov.setUniverse(universe.getID());
        ov.setConnection(77);
        // Setting the result-set limit as overloaded also reads back as enabled. For execution
        // time only the enabled flag is set, yet the read-back also reports it as overloaded.
        ov.setLimitResultSetSizeOverloaded(true);
        ov.setMaxResultSetSize(5000);
        ov.setLimitExecutionTimeEnabled(true);
        ov.setMaxExecutionTime(10000);
        ov.setSubQueriesAllowed(false);
        ov.setPreventCartesianProductOverloaded(true);
        try
        {
            // 32000 is refused, and the read-back returns 1000, the value left in place because
            // the setter changed nothing.
            ov.setMaxLongTextObjectsSize(32000);
            fail("32000 accepted");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
        // Restricted objects can be added by numeric ID or by name; both are kept in the order
        // they were added.
        ov.getRestrictedObjects().add(11);
        ov.getRestrictedObjects().add("Customer.Revenue");
        // The row restriction names its table only, so the read-back gives -1 as the table ID.
        IRowOverload row = ov.getRestrictedRows().add("SALES", "REGION = 'EAST'");
        row.addBranchNumbers(Arrays.asList(new Integer[] { Integer.valueOf(2), Integer.valueOf(5) }));
        // Two mappings are added and index 1 is removed, which drops the 3 to 4 mapping and leaves
        // only SALES to SALES_EAST.
        ov.getTableMappings().add("SALES", "SALES_EAST");
        ov.getTableMappings().add(3, 4);
        ov.getTableMappings().remove(1);
        m_store.commit(objs);

        IOverload back = (IOverload) fresh(ov);
        assertEquals(universe.getID(), back.getUniverse());
        assertEquals(77, back.getConnection());
        assertTrue(back.isLimitResultSetSizeOverloaded() && back.isLimitResultSetSizeEnabled());
        assertEquals(5000, back.getMaxResultSetSize());
        assertTrue(back.isLimitExecutionTimeOverloaded() && back.isLimitExecutionTimeEnabled());
        assertEquals(10000, back.getMaxExecutionTime());
        assertTrue(back.isSubQueriesAllowedOverloaded());
        assertFalse(back.isSubQueriesAllowed());
        assertTrue(back.isPreventCartesianProduct());
        assertFalse(back.isComplexOperandsAllowedOverloaded());
        assertEquals(1000, back.getMaxLongTextObjectsSize());
        assertEquals(2, back.getRestrictedObjects().size());
        assertEquals(11, ((com.torvevia.sdk.plugin.desktop.overload.IObjectOverload) back.getRestrictedObjects().get(0)).getObjectID());
        assertEquals("Customer.Revenue", ((com.torvevia.sdk.plugin.desktop.overload.IObjectOverload) back.getRestrictedObjects().get(1)).getObjectName());
        IRowOverload rowBack = (IRowOverload) back.getRestrictedRows().get(0);
        assertEquals("SALES", rowBack.getRestrictedTableName());
        assertEquals(-1, rowBack.getRestrictedTableID());
        assertEquals("REGION = 'EAST'", rowBack.getWhereClause());
        assertEquals(Arrays.asList(new Integer[] { Integer.valueOf(2), Integer.valueOf(5) }), rowBack.getBranchNumbers());
        assertEquals(1, back.getTableMappings().size());
        ITableMappingOverload mapping = (ITableMappingOverload) back.getTableMappings().get(0);
        assertEquals("SALES_EAST", mapping.getReplacementTableName());

        // an existing overload: its commit checks right 4 on universes; emptied lists are dropped, and
        // a list added again after that is saved
        back.getRestrictedObjects().clear();
        // Committing an emptied list removes the SI_OBJECTS property instead of storing an empty
        // one.
        m_store.commit(collectionOf(back));
        IOverload again = (IOverload) fresh(ov);
        assertNull(again.properties().getProperty("SI_OBJECTS"));
        // The same object is committed again after the list is refilled, and the one restricted
        // object is saved once more.
        back.getRestrictedObjects().add(12);
        m_store.commit(collectionOf(back));
        again = (IOverload) fresh(ov);
        assertEquals(1, again.getRestrictedObjects().size());
        // Principal 12 is explicitly denied right 4, scoped to Universe, on this object. The
        // result-set change gives the commit something to store.
        again.getSecurityInfo2().getExplicitPrincipals().add(12).getRights()
                .add(new RightDescriptor(4, "Universe", false, "this", null)).setGranted(false);
        again.setMaxResultSetSize(10);
        try
        {
            m_store.commit(collectionOf(again));
            fail("the commit ran without the right");
        }
        catch (SDKException expected)
        {
            // The error must name right 4. The fresh read that follows still shows 5000 from the
            // earlier commit, so the failed commit stored nothing.
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("right 4") >= 0);
        }
        assertEquals(5000, ((IOverload) fresh(ov)).getMaxResultSetSize());
    }

    /**
     * Wraps a single stored object in a new collection so it can be committed again on its own.
     */
    private IInfoObjects collectionOf(IInfoObject obj)
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        objs.add(obj);
        return objs;
    }

    @Test
    public void encyclopediaKindsAreKept() throws Exception
    {
        // These kinds are made with the "Encyclopedia." prefix and not through the add helper, so
        // their default title and parent are kept.
        String[] kinds = { "AssociationDefinition", "AssociationEnd", "AssociationEndDefinition", "AssociationInstance",
                "AttributeDefinition", "AttributeValue", "Topic", "TopicDefinition" };
        IInfoObjects objs = m_store.newInfoObjectCollection();
        IInfoObject[] made = new IInfoObject[kinds.length];
        for (int i = 0; i < kinds.length; i++)
        {
            made[i] = objs.add("Encyclopedia." + kinds[i]);
            // The default title is "New ", the kind, a space and the object's CUID, e.g. "New
            // Topic " followed by the CUID.
            assertEquals("New " + kinds[i] + " " + made[i].getCUID(), made[i].getTitle());
        }
        IAssociationEndDefinition end = (IAssociationEndDefinition) made[2];
        // The defaults, 0 and an empty role name, are checked before being set.
        assertEquals(0, end.getMultiplicity());
        assertEquals("", end.getRoleName());
        end.setMultiplicity(2);
        end.setOptional(true);
        end.setRoleName("buyer");
        IAttributeDefinition attr = (IAttributeDefinition) made[4];
        attr.setMandatory(true);
        attr.setDataType(3);
        IAttributeValue value = (IAttributeValue) made[5];
        // A fixed instant in milliseconds, so the stored date must compare exactly.
        Date when = new Date(1200000000000L);
        // All four typed values are set on one object, and each reads back as set, so they are
        // kept side by side rather than the last one replacing the others.
        value.setValueAsString("blue");
        value.setValueAsInt(42);
        value.setValueAsBoolean(true);
        value.setValueAsDate(when);
        m_store.commit(objs);

        for (int i = 0; i < kinds.length; i++)
        {
            IInfoObject back = fresh(made[i]);
            assertEquals(made[i].getClass(), back.getClass());
            // Every Encyclopedia kind lands under the same fixed parent CUID without a parent
            // having been set.
            assertEquals("AQO6STrJC1BErbrCE3K5wYk", back.getParentCUID());
            assertEquals(made[i].getTitle(), back.getTitle());
        }
        IAssociationEndDefinition endBack = (IAssociationEndDefinition) fresh(end);
        assertEquals(2, endBack.getMultiplicity());
        assertTrue(endBack.getOptional());
        assertEquals("buyer", endBack.getRoleName());
        // The relation bag of the association end definition reports SI_TOTAL 0, since no
        // association end was linked to it.
        IProperties relation = endBack.properties().getProperties("SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
        assertEquals(0, ((Integer) relation.getProperty("SI_TOTAL").getValue()).intValue());
        IAttributeDefinition attrBack = (IAttributeDefinition) fresh(attr);
        assertTrue(attrBack.getMandatory());
        assertEquals(3, attrBack.getDataType());
        IAttributeValue valueBack = (IAttributeValue) fresh(value);
        assertEquals("blue", valueBack.getValueAsString());
        assertEquals(42, valueBack.getValueAsInt());
        assertTrue(valueBack.getValueAsBoolean());
        assertEquals(when, valueBack.getValueAsDate());
    }

    @Test
    public void markerKindsAreKept() throws Exception
    {
        IInfoObjects objs = m_store.newInfoObjectCollection();
        // These kinds carry no settings of their own; the test checks the class after the
        // read-back, plus the panel's title.
        IInfoObject widgets = add(objs, "BIWidgets", "Widgets", 95);
        IInfoObject publications = add(objs, "webipublications", "Publications", 23);
        IInfoObject panel = add(objs, "webiquerywebpanel", "Query panel", 95);
        m_store.commit(objs);
        assertTrue(fresh(widgets) instanceof IBIWidgets);
        assertTrue(fresh(publications) instanceof IWebiPublications);
        IInfoObject panelBack = fresh(panel);
        assertTrue(panelBack instanceof IWebiQueryWebPanel);
        assertEquals("Query panel", panelBack.getTitle());
    }

    @Test
    public void eachKindSurvivesAnArchiveExportAndImport() throws Exception
    {
        // Order matters: the first 13 kinds get a title and parent through add while the
        // Encyclopedia kinds keep their defaults, and Universe and Overload are taken below by
        // their positions 7 and 8.
        String[] kinds = { "Flash", "Xcelsius", "AFDashboardPage", "AppFoundation", "Designer", "TransMgr", "ePortfolio", "Universe",
                "Overload", "BIWidgets", "webipublications", "webiquerywebpanel", "InfoView",
                "Encyclopedia.AssociationDefinition",
                "Encyclopedia.AssociationEnd", "Encyclopedia.AssociationEndDefinition", "Encyclopedia.AssociationInstance",
                "Encyclopedia.AttributeDefinition", "Encyclopedia.AttributeValue", "Encyclopedia.Topic", "Encyclopedia.TopicDefinition" };
        IInfoObjects objs = m_store.newInfoObjectCollection();
        for (int i = 0; i < kinds.length; i++)
        {
            IInfoObject obj = i < 13 ? add(objs, kinds[i], "Object " + i, 23) : objs.add(kinds[i]);
            // Each content kind gets its own file, so the content the import brings over can be
            // compared with what was written.
            if (obj instanceof IContent)
            {
                File f = m_tmp.newFile("content" + i);
                FileWriter w = new FileWriter(f);
                w.write("content " + i);
                w.close();
                obj.getFiles().addFile(f, null, "bin", "content" + i, null, false);
            }
        }
        // Collection positions follow the kinds array, so position 8 is the Overload and 7 the
        // Universe.
        IOverload ov = (IOverload) objs.get(8);
        ov.setUniverse(((IInfoObject) objs.get(7)).getID());
        ov.setMaxResultSetSize(5000);
        m_store.commit(objs);

        XSDUtilityRunner run = new XSDUtilityRunner(m_tmp.getRoot());
        // Two export queries, one per table, with the same ID floor, so objects of both kinds go
        // into one archive.
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon(m_name.getMethodName()), "action=exportXML",
                "exportQueriesTotal=2", "exportQuery1=SELECT * FROM CI_INFOOBJECTS WHERE SI_ID >= 1000",
                "exportQuery2=SELECT * FROM CI_APPOBJECTS WHERE SI_ID >= 1000", "exportBiarLocation=kinds.biar")));
        // The archive is imported under the logon name "prod", whose store is then queried.
        assertEquals(run.err, 0, run.run(XSDUtilityRunner.join(XSDUtilityRunner.logon("prod"), "action=importXML",
                "importBiarLocation=kinds.biar")));
        IInfoStore prod = (IInfoStore) SampleObjects.logon(m_tmp.getRoot(), "prod").getService("InfoStore");
        IInfoObject[] back = new IInfoObject[kinds.length];
        for (int i = 0; i < kinds.length; i++)
        {
            IInfoObject obj = (IInfoObject) objs.get(i);
            // Each object is found by its CUID, the identity the import keeps; the label kinds[i]
            // names the failing kind.
            IInfoObjects found = prod.query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_CUID = '" + obj.getCUID() + "'");
            assertEquals(kinds[i], 1, found.size());
            back[i] = (IInfoObject) found.get(0);
            assertEquals(kinds[i], obj.getClass(), back[i].getClass());
            assertEquals(obj.getTitle(), back[i].getTitle());
            assertEquals(obj.getParentCUID(), back[i].getParentCUID());
            if (obj instanceof IContent)
            {
                // The content is read in chunks from the first download file: openFile, then
                // nextChunk while hasNextChunk, then closeFile. The joined text must equal what
                // was written.
                IStreamingDownloadFile file = ((IContent) back[i]).getContentFile().getStreamingDownloadFile(0);
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                file.openFile();
                while (file.hasNextChunk())
                {
                    text.write(file.nextChunk());
                }
                file.closeFile();
                assertEquals("content " + i, text.toString());
            }
        }
        // The imported overload must point at the imported universe's ID, not necessarily the
        // original one.
        assertEquals(back[7].getID(), ((IOverload) back[8]).getUniverse());
        assertEquals(5000, ((IOverload) back[8]).getMaxResultSetSize());
    }

    @Test
    public void nameOnlyFactoriesGiveTheirNamesAndMakeNoObject() throws Exception
    {
        // Parallel arrays: names[i] is the expected name for factories[i].
        IPluginFactory[] factories = { new CmcFactory(), new DeskiFactory(), new DiscussionsFactory(), new EncyclopediaFactory() };
        String[] names = { "Management Console", "Desktop Report", "Discussions", "Encyclopedia" };
        for (int i = 0; i < factories.length; i++)
        {
            // The names are asked for in French but expected exactly as listed.
            assertEquals(names[i], factories[i].getLocalizedName(Locale.FRENCH));
            assertTrue(factories[i].getLocalizedDescription(Locale.ENGLISH).length() > 0);
            try
            {
                // makePlugin must throw PluginNotFound, so these factories only supply names and
                // descriptions.
                factories[i].makePlugin("desktop");
                fail(names[i] + " made an object");
            }
            catch (SDKException.PluginNotFound expected)
            {
            }
        }
    }
}
