/*
 * Exposes on/off switches for a fixed set of audit events, one getter and setter pair per event.
 * Each event has an int code built from a shared base, and that code is passed through
 * PropertyIDs.define to get the Integer key for the event. The accessors hand that key to the
 * AdminHelper created in the constructor, which reads or changes whether the event is enabled. The
 * helper is the only state held here, so every value comes from it or goes to it, and any
 * SDKException it raises reaches the caller unchanged.
 */
package com.dranetor.sdk.plugin.admin.auditadmin.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServiceAdmin;
import com.dranetor.sdk.plugin.admin.auditadmin.IWebiServerAuditAdmin;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class WebiServerAuditAdmin extends AbstractServiceAdmin implements IWebiServerAuditAdmin
{

    /**
     * Shifted into bits 24 to 31 of the base below; because it is 0, the base stays 0.
     */
    private final static int eCadenza = 0;
    /**
     * (0 << 24) | 0 is 0, so each event code below equals its bare offset: eCDZ_GetListOfUniverses
     * is 6, eCDZ_Save is 9 and eCDZ_DrillOutOfScope is 42.
     */
    private final static int eCDZ_AuditBase = (eCadenza << 24) | 0;
    
    /**
     * The offsets are sparse and each one is used by exactly one key below; changing an offset
     * makes that event's getter and setter address a different key.
     */
    private final static int eCDZ_GetListOfUniverses    = (eCDZ_AuditBase + 6);
    private final static int eCDZ_Save                  = (eCDZ_AuditBase + 9);
    private final static int eCDZ_ReadCorporateDocument = (eCDZ_AuditBase + 11);
    private final static int eCDZ_SelectionOfUniverse   = (eCDZ_AuditBase + 13);
    private final static int eCDZ_Refresh               = (eCDZ_AuditBase + 19);
    private final static int eCDZ_ListOfValues          = (eCDZ_AuditBase + 21);
    private final static int eCDZ_EditDocument          = (eCDZ_AuditBase + 22);
    private final static int eCDZ_ApplyFormat           = (eCDZ_AuditBase + 28);
    private final static int eCDZ_GetPage               = (eCDZ_AuditBase + 40);
    private final static int eCDZ_GenerateSQL           = (eCDZ_AuditBase + 41);
    private final static int eCDZ_DrillOutOfScope       = (eCDZ_AuditBase + 42);
    
    /**
     * Each key is defined from the decimal string of its code, so GET_LIST_OF_UNIVERSES comes from
     * "6" and SAVE from "9"; these define calls run once, when the class is initialized.
     */
    private static final Integer GET_LIST_OF_UNIVERSES = PropertyIDs.define( Integer.toString(eCDZ_GetListOfUniverses) );
    private static final Integer SAVE = PropertyIDs.define( Integer.toString(eCDZ_Save) );
    private static final Integer READ_CORPORATE_DOCUMENT = PropertyIDs.define( Integer.toString(eCDZ_ReadCorporateDocument) );
    private static final Integer SELECTION_OF_UNIVERSE = PropertyIDs.define( Integer.toString(eCDZ_SelectionOfUniverse) );
    private static final Integer REFRESH = PropertyIDs.define( Integer.toString(eCDZ_Refresh) );
    private static final Integer LIST_OF_VALUES = PropertyIDs.define( Integer.toString(eCDZ_ListOfValues) );
    private static final Integer EDIT_DOCUMENT = PropertyIDs.define( Integer.toString(eCDZ_EditDocument) );
    private static final Integer APPLY_FORMAT = PropertyIDs.define( Integer.toString(eCDZ_ApplyFormat) );
    private static final Integer GET_PAGE = PropertyIDs.define( Integer.toString(eCDZ_GetPage) );
    private static final Integer GENERATED_SQL = PropertyIDs.define( Integer.toString(eCDZ_GenerateSQL) );
    private static final Integer DRILL_OUT_OF_SCOPE = PropertyIDs.define( Integer.toString(eCDZ_DrillOutOfScope) );
    
    
    /**
     * Set only in the constructor; every accessor goes through it, so it must exist before any get
     * or set call.
     */
    private AdminHelper m_adminHelper;
    
    
    public WebiServerAuditAdmin()
    {
        // The helper receives a fixed identifier string, passed exactly as written, and this admin
        // object itself.
        m_adminHelper = new AdminHelper( "AbI5_LpMFxFLhxl7DV91KYY" , this );
    }



    /**
     * Each getter asks the helper whether the event under its key is enabled, and the matching
     * setter passes the same key with the new flag, so both halves of a pair always address one
     * event.
     */
    public boolean getListOfUniversesRetrieved() throws SDKException
    {
        return m_adminHelper.isEventEnabled( GET_LIST_OF_UNIVERSES );
    }

    /**
     * Passing true enables the event and false disables it; the helper applies the change, and
     * this class keeps no local copy of the value.
     */
    public void setListOfUniversesRetrieved(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( GET_LIST_OF_UNIVERSES , enable );
    }


    public boolean getDocumentSavedToRepository() throws SDKException
    {
        return m_adminHelper.isEventEnabled( SAVE );
    }

    public void setDocumentSavedToRepository(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( SAVE , enable );
    }


    public boolean getDocumentRead() throws SDKException
    {
        return m_adminHelper.isEventEnabled( READ_CORPORATE_DOCUMENT );
    }

    public void setDocumentRead(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( READ_CORPORATE_DOCUMENT , enable );
    }


    public boolean getUniverseSelected() throws SDKException
    {
        return m_adminHelper.isEventEnabled( SELECTION_OF_UNIVERSE );
    }

    public void setUniverseSelected(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( SELECTION_OF_UNIVERSE , enable );
    }


    public boolean getDocumentRefreshed() throws SDKException
    {
        return m_adminHelper.isEventEnabled( REFRESH );
    }

    public void setDocumentRefreshed(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( REFRESH , enable );
    }


    public boolean getListOfValuesAcccessed() throws SDKException
    {
        return m_adminHelper.isEventEnabled( LIST_OF_VALUES );
    }

    public void setListOfValuesAcccessed(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( LIST_OF_VALUES , enable );
    }


    public boolean getDocumentEdited() throws SDKException
    {
        return m_adminHelper.isEventEnabled( EDIT_DOCUMENT );
    }

    public void setDocumentEdited(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( EDIT_DOCUMENT , enable );
    }


    public boolean getFormatAppliedToDocument() throws SDKException
    {
        return m_adminHelper.isEventEnabled( APPLY_FORMAT );
    }

    public void setFormatAppliedToDocument(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( APPLY_FORMAT , enable );
    }


    public boolean getPageAccessed() throws SDKException
    {
        return m_adminHelper.isEventEnabled( GET_PAGE );
    }

    public void setPageAccessed(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( GET_PAGE , enable );
    }


    /**
     * The SQL pair uses GENERATED_SQL, which is defined from eCDZ_GenerateSQL, code 41.
     */
    public boolean getSQLGenerated() throws SDKException
    {
        return m_adminHelper.isEventEnabled( GENERATED_SQL );
    }

    public void setSQLGenerated(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( GENERATED_SQL , enable );
    }


    /**
     * Last pair, keyed by code 42; it follows the same read-through and write-through pattern as
     * all the pairs above.
     */
    public boolean getDrillOutOfScope() throws SDKException
    {
        return m_adminHelper.isEventEnabled( DRILL_OUT_OF_SCOPE );
    }

    public void setDrillOutOfScope(boolean enable) throws SDKException
    {
        m_adminHelper.setAuditEvent( DRILL_OUT_OF_SCOPE , enable );
    }

}
