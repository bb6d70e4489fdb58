/*
 * Declares the Webi server's on/off audit switches as one getter and setter pair per event kind,
 * covering document, universe, list-of-values, page, SQL and drill events. Each getter reports
 * whether that event is audited, and each setter turns its audit on or off. Every accessor
 * declares SDKException, so reading a switch can fail as well as changing it.
 */
package com.dranetor.sdk.plugin.admin.auditadmin;

import com.dranetor.sdk.exception.SDKException;

/**
 * Audit events of the Webi server. Each getter tells whether the server audits that event, and
 * each setter switches it on or off.
 */
public interface IWebiServerAuditAdmin
{
    boolean getListOfUniversesRetrieved() throws SDKException;

    /**
     * The flag is the new state of this event's audit: true turns it on, false turns it off.
     */
    void setListOfUniversesRetrieved(boolean enable) throws SDKException;

    boolean getDocumentSavedToRepository() throws SDKException;

    void setDocumentSavedToRepository(boolean enable) throws SDKException;

    boolean getDocumentRead() throws SDKException;

    void setDocumentRead(boolean enable) throws SDKException;

    boolean getUniverseSelected() throws SDKException;

    void setUniverseSelected(boolean enable) throws SDKException;

    boolean getDocumentRefreshed() throws SDKException;

    void setDocumentRefreshed(boolean enable) throws SDKException;

    boolean getListOfValuesAcccessed() throws SDKException;

    void setListOfValuesAcccessed(boolean enable) throws SDKException;

    boolean getDocumentEdited() throws SDKException;

    void setDocumentEdited(boolean enable) throws SDKException;

    boolean getFormatAppliedToDocument() throws SDKException;

    void setFormatAppliedToDocument(boolean enable) throws SDKException;

    boolean getPageAccessed() throws SDKException;

    void setPageAccessed(boolean enable) throws SDKException;

    boolean getSQLGenerated() throws SDKException;

    void setSQLGenerated(boolean enable) throws SDKException;

    boolean getDrillOutOfScope() throws SDKException;

    void setDrillOutOfScope(boolean enable) throws SDKException;
}
