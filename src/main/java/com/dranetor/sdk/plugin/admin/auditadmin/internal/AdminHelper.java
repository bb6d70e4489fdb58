/*
 * Maps audit event numbers to Boolean config properties of one service and reads or stages them
 * through a service admin. Each call first fetches the service's config properties from the
 * admin's current server. It then turns the event number into a property name with
 * PropertyIDs.idToName before reading or writing.
 */
package com.dranetor.sdk.plugin.admin.auditadmin.internal;

import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServiceAdmin;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Reads and writes the audit event switches of one service on the server its admin works on. The
 * switches are config properties of that service, one per event, named by the event number
 * ("6", "9", ...) and holding a Boolean; an event never switched is off. A change is staged in the
 * admin and reaches the server when the admin commits.
 */
class AdminHelper
{
    private String m_serviceCUID;
    private AbstractServiceAdmin m_admin;

    /**
     * @param serviceCUID the CUID of the service whose config properties hold the switches
     * @param admin the admin that reads, stages and commits them
     */
    AdminHelper(String serviceCUID, AbstractServiceAdmin admin)
    {
        m_serviceCUID = serviceCUID;
        m_admin = admin;
    }

    /**
     * Whether the event is audited.
     */
    boolean isEventEnabled(Integer eventID) throws SDKException
    {
        // The event's ID gives the property name, so each event reads its own switch.
        Object value = m_admin.getServerProperty(PropertyIDs.idToName(eventID), getConfigProperties());
        // A property never set reads as null and so as off; otherwise the stored Boolean is
        // returned as it is.
        return value != null && ((Boolean) value).booleanValue();
    }

    /**
     * Switches the audit of the event on or off.
     */
    void setAuditEvent(Integer eventID, boolean enable) throws SDKException
    {
        // Writes a Boolean object rather than the primitive, so isEventEnabled can cast the value
        // it reads back to Boolean.
        m_admin.setServerProperty(PropertyIDs.idToName(eventID), enable ? Boolean.TRUE : Boolean.FALSE, getConfigProperties());
    }

    /**
     * The service's config properties on the admin's server; the admin hands out the same ones
     * until it commits, so staged switches are read back.
     */
    private IConfigProperties getConfigProperties() throws SDKException
    {
        // Both the server and the properties are asked of the admin on every call, so a change of
        // the admin's server is followed.
        return m_admin.getConfigProperties(m_admin.getServer(), m_serviceCUID);
    }
}
