/*
 * Hands out one shared factory, created on first use, whose makeAuditAdmin builds a new
 * WebiServerAuditAdmin on every call.
 */
package com.dranetor.sdk.plugin.admin.auditadmin.internal;

/* implements Singleton pattern */

public class WebiServerAuditAdminFactory implements IAuditAdminFactory
{
    
    private static IAuditAdminFactory s_singleton;
            
    /**
     * Synchronized so that concurrent first calls still create only a single instance.
     */
    public synchronized static IAuditAdminFactory getFactory()
    {
        if ( s_singleton == null )
            s_singleton = new WebiServerAuditAdminFactory();
        
        return s_singleton;            
    }
    
    
    public Object makeAuditAdmin()
    {
        return new WebiServerAuditAdmin();
    }

}
