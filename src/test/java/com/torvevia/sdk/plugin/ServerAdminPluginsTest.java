/*
 * Tests the admin and audit plug-ins bound to named servers. Each test gets a new session and info
 * store, looks a server up by name, and binds a plug-in made by that server's factory to it.
 * Settings are changed through the setters ending in "Update" and committed. A second plug-in,
 * built on a server object from a new query, then reads them back, so the check covers what was
 * stored and not what the first plug-in holds in memory. The plain getters are expected to keep
 * their starting values.
 */
package com.torvevia.sdk.plugin;

import com.torvevia.sdk.biar.SampleObjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServiceAdmin;
import com.dranetor.sdk.occa.enadmin.internal.IInternalAdminService;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.occa.pluginmgr.IPluginFactory;
import com.dranetor.sdk.plugin.admin.auditadmin.IWebiServerAuditAdmin;
import com.dranetor.sdk.plugin.admin.auditadmin.internal.WebiServerAuditAdminFactory;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.torvevia.sdk.plugin.admin.fullclientserveradmin.IFullClientCacheAdmin;
import com.torvevia.sdk.plugin.admin.fullclientserveradmin.IFullClientProcAdmin;
import com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal.FullClientCacheAdminFactory;
import com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal.FullClientProcAdminFactory;
import com.torvevia.sdk.plugin.admin.webiserveradmin.IWebiServerAdmin;
import com.torvevia.sdk.plugin.admin.webiserveradmin.internal.WebiServerAdminFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/**
 * The server admin plug-ins and the audit admin on the stand-in server's servers: settings read,
 * changed, committed and read back through a fresh query of the server; metrics read.
 */
public class ServerAdminPluginsTest
{
    /**
     * Gives each test a new empty directory, which logon receives as the root for its session.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    /**
     * Supplies the running test method's name, passed to logon and again to initialize.
     */
    @Rule
    public TestName m_name = new TestName();

    private IEnterpriseSession m_session;
    /**
     * Set by logon before every test and used by all helpers; it is cast to the internal interface
     * because initialize takes that type.
     */
    private IInternalInfoStore m_store;

    @Before
    public void logon() throws Exception
    {
        m_session = SampleObjects.logon(m_tmp.getRoot(), m_name.getMethodName());
        m_store = (IInternalInfoStore) m_session.getService("InternalInfoStore");
    }

    @After
    public void logoff()
    {
        // Runs after every test, failed ones included, ending the session logon opened.
        m_session.logoff();
    }

    private IServer server(String name) throws SDKException
    {
        // Each call runs a new query, so a plug-in built after commit starts from the stored
        // settings; the size check fails the test if the name matches no server or more than one.
        IInfoObjects found = m_store.query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'Server' AND SI_NAME = '" + name + "'");
        assertEquals(1, found.size());
        return (IServer) found.get(0);
    }

    /** what the admin framework does: the plug-in for "admin", bound to the server */
    private Object admin(IPluginFactory factory, String kind, IInfoObject server) throws SDKException
    {
        // Only the "admin" kind is made; other kinds throw PluginNotFound, as the refusal test
        // checks.
        Object admin = factory.makePlugin("admin");
        ((IInternalAdminService) admin).initialize(kind, m_session, m_name.getMethodName(), server, m_store);
        // Returned as Object; callers cast it to the interface that matches the factory they
        // passed.
        return admin;
    }

    @Test
    public void webiServerAdminChangesSettingsAndReadsMetrics() throws Exception
    {
        IWebiServerAdmin admin = (IWebiServerAdmin) admin(new WebiServerAdminFactory(), "WebiServerAdmin", server("WebiServer"));
        // 50 and true are the server's settings before this test changes anything.
        assertEquals(50, admin.getMaxConnectionsUpdate());
        assertTrue(admin.isDocExpressEnabledUpdate());
        admin.setMaxConnectionsUpdate(80);
        admin.setDocExpressEnabledUpdate(false);
        admin.setMemoryWatchEnableUpdate(false);
        admin.setRootStorageUpdate("/var/storage");
        // The setter changes the pending value at once, before any commit.
        assertEquals(80, admin.getMaxConnectionsUpdate());
        // The read-back below relies on this commit to store the four changed settings.
        admin.commit();

        IWebiServerAdmin back = (IWebiServerAdmin) admin(new WebiServerAdminFactory(), "WebiServerAdmin", server("WebiServer"));
        assertEquals(80, back.getMaxConnectionsUpdate());
        assertFalse(back.isDocExpressEnabledUpdate());
        assertFalse(back.isMemoryWatchEnabledUpdate());
        assertEquals("/var/storage", back.getRootStorageUpdate());
        // The timeout was never set here, so it keeps its value of 20 through the commit of the
        // other fields.
        assertEquals(20, back.getConnectionTimeoutMinutesUpdate());
        // the running server keeps the settings it started with
        assertEquals(50, back.getMaxConnections());
        assertTrue(back.isDocExpressEnabled());
        // Connection count and cache size are metrics, read only and never set.
        assertEquals(3, back.getConnectionCount());
        assertEquals(2048, back.getCurrentCacheSize());
    }

    @Test
    public void fullClientAdminsChangeSettingsAndReadMetrics() throws Exception
    {
        // The cache and proc admins sit on different servers, each with its own factory and kind.
        IFullClientCacheAdmin cache = (IFullClientCacheAdmin) admin(new FullClientCacheAdminFactory(), "FullClientCacheAdmin", server("FullClientCacheServer"));
        cache.setAlwaysShareReportJobsUpdate(false);
        cache.setCachePurgeThresholdUpdate(45);
        cache.commit();
        IFullClientProcAdmin proc = (IFullClientProcAdmin) admin(new FullClientProcAdminFactory(), "FullClientProcAdmin", server("FullClientProcServer"));
        assertFalse(proc.isAllowVBAUpdate());
        proc.setAllowVBAUpdate(true);
        proc.commit();

        // Both admins are rebuilt only after both commits, so each read-back reflects its own
        // committed server.
        cache = (IFullClientCacheAdmin) admin(new FullClientCacheAdminFactory(), "FullClientCacheAdmin", server("FullClientCacheServer"));
        assertFalse(cache.isAlwaysShareReportJobsUpdate());
        assertEquals(45, cache.getCachePurgeThresholdUpdate());
        // The plain getters still give true and 20, the starting values, while the Update getters
        // show the new ones.
        assertTrue(cache.isAlwaysShareReportJobs());
        assertEquals(20, cache.getCachePurgeThreshold());
        proc = (IFullClientProcAdmin) admin(new FullClientProcAdminFactory(), "FullClientProcAdmin", server("FullClientProcServer"));
        assertTrue(proc.isAllowVBAUpdate());
        // This flag is on a different server from the one the cache admin set to false, so it
        // stays true.
        assertTrue(proc.isAlwaysShareReportJobsUpdate());
        assertFalse(proc.isAllowVBA());
    }

    @Test
    public void adminPluginsRefuseOtherClientsAndServersWithoutTheirService() throws Exception
    {
        IPluginFactory[] factories = { new WebiServerAdminFactory(), new FullClientCacheAdminFactory(), new FullClientProcAdminFactory() };
        for (int i = 0; i < factories.length; i++)
        {
            try
            {
                // Any kind other than "admin" must throw PluginNotFound, so the empty catch is the
                // passing path.
                factories[i].makePlugin("desktop");
                fail("made a desktop plug-in");
            }
            catch (SDKException.PluginNotFound expected)
            {
            }
        }
        try
        {
            // Binding fails in initialize with InvalidArg because "WebiServer" does not host the
            // cache service.
            admin(new FullClientCacheAdminFactory(), "FullClientCacheAdmin", server("WebiServer"));
            fail("the server does not host the cache service");
        }
        catch (SDKException.InvalidArg expected)
        {
        }
    }

    @Test
    public void auditEventsAreSwitchedAndKept() throws Exception
    {
        // A new audit admin is built for every read so that values come from the stored settings.
        IWebiServerAuditAdmin audit = auditAdmin();
        assertFalse(audit.getDocumentRefreshed());
        audit.setDocumentRefreshed(true);
        audit.setListOfValuesAcccessed(true);
        audit.setDrillOutOfScope(true);
        assertTrue(audit.getDocumentRefreshed());
        ((AbstractServiceAdmin) audit).commit();

        // The three switched events come back true and the untouched ones stay false.
        audit = auditAdmin();
        assertTrue(audit.getDocumentRefreshed() && audit.getListOfValuesAcccessed() && audit.getDrillOutOfScope());
        assertFalse(audit.getDocumentRead() || audit.getSQLGenerated() || audit.getPageAccessed());
        // A second commit that turns one event off must replace the earlier stored value without
        // clearing the others.
        audit.setListOfValuesAcccessed(false);
        ((AbstractServiceAdmin) audit).commit();

        audit = auditAdmin();
        assertFalse(audit.getListOfValuesAcccessed());
        assertTrue(audit.getDocumentRefreshed());
        // the server's settings are still there
        IWebiServerAdmin admin = (IWebiServerAdmin) admin(new WebiServerAdminFactory(), "WebiServerAdmin", server("WebiServer"));
        // The audit commits leave the server's admin settings alone; 50 is the starting value,
        // since this test changes none.
        assertEquals(50, admin.getMaxConnectionsUpdate());
    }

    /** what the audit framework does: a new audit admin, bound to the Webi server */
    private IWebiServerAuditAdmin auditAdmin() throws SDKException
    {
        // The factory is reached through getFactory, and makeAuditAdmin takes no kind; initialize
        // here takes only the store and the server.
        Object admin = WebiServerAuditAdminFactory.getFactory().makeAuditAdmin();
        ((AbstractServiceAdmin) admin).initialize(m_store, server("WebiServer"));
        return (IWebiServerAuditAdmin) admin;
    }
}
