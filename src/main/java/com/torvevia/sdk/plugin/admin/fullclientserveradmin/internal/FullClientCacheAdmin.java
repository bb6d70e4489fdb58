package com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal;

import com.torvevia.sdk.plugin.admin.fullclientserveradmin.IFullClientCacheAdmin;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServerAdmin;
import com.dranetor.sdk.occa.enadmin.internal.IInternalAdminService;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.plugin.desktop.server.IServer;

/**
 * Admin plugin for the Full Client Cache server. Each property has two readers: the *Update
 * getters read the configuration properties that the setters write, and the plain getters read the
 * metric of the same name.
 */
class FullClientCacheAdmin extends AbstractServerAdmin implements IInternalAdminService, IFullClientCacheAdmin
{
    private IConfigProperties m_configProps = null;
        
    /**
     * Must run before any getter or setter, since m_configProps stays null until here.
     */
    public void initialize(
        String szKind,
        Object session,
        String szCMSSystemName,
        IInfoObject serverInfo,
        IInternalInfoStore infoStore) throws SDKException
    {        
        super.initialize(szKind,session,szCMSSystemName,serverInfo, infoStore);
        
        // Sets up the service admin for szKind. It must come before the first getServiceAdmin call
        // below.
        initServiceAdmin(szKind);
        
        // If serverInfo is not an IServer, m_configProps stays null, and every *Update getter and
        // setter passes that null on.
        if (serverInfo instanceof IServer) {
            m_configProps = getServiceAdmin().getConfigProperties((IServer)serverInfo,"AXVY2s5NdMlIo6ezI7Nul0c");
        }       
    }
    
    // start IFullClientCacheAdmin    
    public void commit() throws SDKException
    {
        getServiceAdmin().commit();
    }

    /***
     * @return Whether the setting is checked or not
     */
    public boolean isAlwaysShareReportJobsUpdate() throws SDKException
    {
        return getBoolProp(FullClientServerAdminConstants.PROP_ALWAYSSHARE, m_configProps);
    }
    
    /***
     * @param value we can set whether true or false for this setting
     */    
    public void setAlwaysShareReportJobsUpdate(boolean value) throws SDKException
    {
        // Stored as the string "true" or "false", which getBoolProp reads back. Call commit to
        // apply the change to the server.
        getServiceAdmin().setServerProperty(FullClientServerAdminConstants.PROP_ALWAYSSHARE, value?"true" : "false", m_configProps);
    }
        
    /**
     * Gets the <code>CachePurgeThreshold</code> in minutes to be used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again. 
     * @return the <code>CachePurgeThreshold</code>.
     */
    public int getCachePurgeThresholdUpdate() throws SDKException
    {
        return getIntProp(FullClientServerAdminConstants.PROP_PURGETHRESHOLD, m_configProps);        
    }
    
    /**
     * Sets the <code>CachePurgeThreshold</code> in minutes to be used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again. 
     * @param value the CachePurgeThreshold value to set, in minutes.
     */
    public void setCachePurgeThresholdUpdate(int value) throws SDKException
    {
        // Unlike the boolean setters, this passes the value boxed as an Integer, in minutes. For
        // example, 30 keeps an unused file in memory for 30 minutes.
        getServiceAdmin().setServerProperty(FullClientServerAdminConstants.PROP_PURGETHRESHOLD, new Integer(value), m_configProps);
    }
     
    /**
     * @return Whether the setting is checked or not
     */
    public boolean isAlwaysShareReportJobs() throws SDKException
    {
        // Reads the metric rather than m_configProps, so its result can differ from
        // isAlwaysShareReportJobsUpdate.
        return getBoolMetric(FullClientServerAdminConstants.PROP_ALWAYSSHARE);
    }
    

    /**
     * Gets the <code>CachePurgeThreshold</code> in minutes used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again. 
     * @return the <code>CachePurgeThreshold</code>.
     */
    public int getCachePurgeThreshold() throws SDKException
    {
        return getIntMetric(FullClientServerAdminConstants.PROP_PURGETHRESHOLD);        
    }
    // end IFullClientCacheAdmin
    
}
