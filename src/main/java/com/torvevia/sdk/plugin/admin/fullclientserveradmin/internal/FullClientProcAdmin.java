package com.torvevia.sdk.plugin.admin.fullclientserveradmin.internal;

import com.torvevia.sdk.plugin.admin.fullclientserveradmin.IFullClientProcAdmin;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServerAdmin;
import com.dranetor.sdk.occa.enadmin.internal.IInternalAdminService;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.plugin.desktop.server.IServer;

/**
 * Admin plugin for the Full Client Proc server. The *Update getters read the configuration
 * properties that the setters write, and the plain getters read the metric of the same name.
 */
class FullClientProcAdmin extends AbstractServerAdmin implements IInternalAdminService, IFullClientProcAdmin
{
    private IConfigProperties m_configProps = null;
        
    public void initialize(
        String szKind,
        Object session,
        String szCMSSystemName,
        IInfoObject serverInfo,
        IInternalInfoStore infoStore) throws SDKException
    {        
        super.initialize(szKind,session,szCMSSystemName,serverInfo, infoStore);
        
        // Must precede the getServiceAdmin call below, which uses the service admin set up for
        // szKind.
        initServiceAdmin(szKind);
        
        // If serverInfo is not an IServer, m_configProps stays null, and every *Update call
        // receives null.
        if (serverInfo instanceof IServer) {
            m_configProps = getServiceAdmin().getConfigProperties((IServer)serverInfo,"AVqhHv9TK3dNn7iUVI_78Hk");
        }       
    }
    
    // start IFullClientProcAdmin    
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
        getServiceAdmin().setServerProperty(FullClientServerAdminConstants.PROP_ALWAYSSHARE, value?"true" : "false", m_configProps);
    }
       
    /**
     * If using BCRs, this setting must be true.
     */
    public boolean isAllowVBAUpdate() throws SDKException
    {
        return getBoolProp(FullClientServerAdminConstants.PROP_ALLOWVBA, m_configProps);
    }
    
    /**
     * If using BCRs, this setting must be true.
     */
    public void setAllowVBAUpdate(boolean value) throws SDKException
    {
        // Written as the string "true" or "false", the same as AlwaysShare. Call commit to apply
        // it.
        getServiceAdmin().setServerProperty(FullClientServerAdminConstants.PROP_ALLOWVBA, value?"true" : "false", m_configProps);
    }

    /**
     * @return Whether the setting is checked or not
     */
    public boolean isAlwaysShareReportJobs() throws SDKException
    {
        return getBoolMetric(FullClientServerAdminConstants.PROP_ALWAYSSHARE);
    }
    
    /**
     * If using BCRs, this setting must be true.
     */
    public boolean isAllowVBA() throws SDKException
    {
        // Reads the AllowVBA metric, not m_configProps, so its result can differ from
        // isAllowVBAUpdate.
        return getBoolMetric(FullClientServerAdminConstants.PROP_ALLOWVBA);
    }


    // end IFullClientProcAdmin
}
