package com.dranetor.sdk.plugin.admin.auditadmin.internal;

/**
 * Makes the audit admin object of one server kind.
 */
public interface IAuditAdminFactory
{
    /**
     * Returns a new audit admin.
     */
    public Object makeAuditAdmin();
}
