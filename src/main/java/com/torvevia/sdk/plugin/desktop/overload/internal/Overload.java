/*
 * Holds per-universe query limits and permissions as properties of one info object: the universe
 * is its parent ID, plus a connection ID. Each limit or permission stores its on/off boolean under
 * a property ID, and that property's mere presence is what marks the setting as overloaded.
 * Numeric limits live in separate value properties that initialize seeds with defaults. Object,
 * row and table-mapping restrictions are wrappers, built lazily and cached, over array properties.
 * Before a commit (event type 2), prepareCommit drops arrays left empty and, for existing objects,
 * checks rights on the universe.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.IObjectsOverload;
import com.torvevia.sdk.plugin.desktop.overload.IOverload;
import com.torvevia.sdk.plugin.desktop.overload.IRowsOverload;
import com.torvevia.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEvent;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.SecurityInfoException;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occamgr.internal.OCCAMgrFactory;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

//=============================================================================
// Class to show BusinessObjects 'Overload' object
//=============================================================================
public class Overload extends AbstractInfoObject implements IOverload
{

	/**
	 * Defaults written by initialize into the value properties only; the matching enable flags are
	 * not seeded, so the getMax methods work on a fresh object while the isEnabled methods still
	 * throw.
	 */
	private static final Integer DEFAULT_MAX_LIMITRESULTSETSIZE    = new Integer(90000);
	private static final Integer DEFAULT_MAX_EXECUTIONTIME         = new Integer(5);
	private static final Integer DEFAULT_MAX_COSTESTIMATION        = new Integer(5);
	private static final Integer DEFAULT_MAX_LONGTEXTOBJECTSSIZE   = new Integer(1000);

	/**
	 * The three cached wrappers stay null until their getter first runs, and prepareCommit sets
	 * them back to null when their array is emptied.
	 */
	private IObjectsOverload m_objectsOverload									   = null;
	private IRowsOverload		 m_rowsOverload									     = null;
	private ITableMappingsOverload	m_tableMappingsOverload                 = null;

	/**
	 * Initialize the info object plugin class
	 */
	public void initialize(ISecuritySession session,
						   IInfoObjects infoobjs,
						   ObjectID_Ex id,
						   short referenceInfo) throws SDKException
	{

		// The base class must be set up first, because the property calls below go through it.
		super.initialize(session, infoobjs, id, referenceInfo);

		setProperty( PropertyIDs.SI_APPLICATION_OBJECT, Boolean.TRUE );

		// Default value properties are written through properties() directly, while the enable and
		// overload flags stay absent, so for example isLimitResultSetSizeOverloaded is false after
		// initialize.
		properties().setProperty( PropertyIDs.SI_RESULTSETSIZE_VALUE, DEFAULT_MAX_LIMITRESULTSETSIZE );
		properties().setProperty( PropertyIDs.SI_EXECUTIONTIME_VALUE, DEFAULT_MAX_EXECUTIONTIME );
		properties().setProperty( PropertyIDs.SI_COSTESTIMATION_VALUE, DEFAULT_MAX_COSTESTIMATION );
		properties().setProperty( PropertyIDs.SI_LONGTEXTOBJECTSSIZE_VALUE, DEFAULT_MAX_LONGTEXTOBJECTSSIZE );

		setTitle("Overload");
	}

	public int getUniverse() throws SDKException {

		// SI_PARENTID is the universe ID; it is required here, unlike the connection.
		IProperty	universeID = getProperty( PropertyIDs.SI_PARENTID );
		if( universeID == null ) {
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_PARENTID );
		}
		// A value that is not an Integer fails with ClassCastException rather than SDKException.
		return ((Integer)universeID.getValue()).intValue();
	}

	public void setUniverse( int id ) {
		setProperty( PropertyIDs.SI_PARENTID, new Integer( id ) );
	}

	public int getConnection() {

		// A missing connection is not an error: the method returns 0 instead of throwing, as
		// getUniverse would.
		IProperty connectionID = getProperty(PropertyIDs.SI_CONNECTION);
		if ( connectionID == null) {
			return 0;
		}
		return ((Integer)connectionID.getValue()).intValue();
	}
	
	public void setConnection( int id ) {
		setProperty( PropertyIDs.SI_CONNECTION, new Integer( id ) );
	}

	public boolean isLimitResultSetSizeOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_LIMIT_RESULTSETSIZE );
	}

	public void setLimitResultSetSizeOverloaded( boolean bOverload ) {
		setPropertyOverloaded( PropertyIDs.SI_LIMIT_RESULTSETSIZE, bOverload );
	}

	public boolean isLimitResultSetSizeEnabled( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_LIMIT_RESULTSETSIZE );
	}

	public void setLimitResultSetSizeEnabled( boolean bEnable ) {
		// This writes the same property ID that isLimitResultSetSizeOverloaded tests for presence,
		// so the enabled flag and the overloaded marker share one property.
		setProperty( PropertyIDs.SI_LIMIT_RESULTSETSIZE, new Boolean( bEnable ));
	}

	public int getMaxResultSetSize( )  throws SDKException{

		IProperty maxResultSetSize = getProperty( PropertyIDs.SI_RESULTSETSIZE_VALUE );
		if( maxResultSetSize == null ) {
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_RESULTSETSIZE_VALUE );
		}
		return ((Integer)maxResultSetSize.getValue()).intValue();
	}

	/**
	 * Unlike the other three numeric limits, any int is accepted here, including zero and
	 * negatives.
	 */
	public void setMaxResultSetSize( int maxResultSize )  {
		setProperty( PropertyIDs.SI_RESULTSETSIZE_VALUE, new Integer( maxResultSize ));
	}

	public boolean isLimitExecutionTimeOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_LIMIT_EXECUTIONTIME );
	}

	public void setLimitExecutionTimeOverloaded( boolean bOverload ) {
		setPropertyOverloaded( PropertyIDs.SI_LIMIT_EXECUTIONTIME, bOverload );
	}

	public boolean isLimitExecutionTimeEnabled( )  throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_LIMIT_EXECUTIONTIME );
	}

	public void setLimitExecutionTimeEnabled( boolean bEnable ) {
		setProperty( PropertyIDs.SI_LIMIT_EXECUTIONTIME, new Boolean( bEnable ));
	}

	public int getMaxExecutionTime( ) throws SDKException{

		IProperty maxExecutionTime = getProperty( PropertyIDs.SI_EXECUTIONTIME_VALUE );
		
		if( maxExecutionTime == null ) {
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_EXECUTIONTIME_VALUE );
		}

		return ((Integer)maxExecutionTime.getValue()).intValue();
	}

	public void setMaxExecutionTime( int maxExecTime ) throws SDKException{
		// The accepted range is 1 to 10000 inclusive: 10000 is stored, while 0 or 10001 throws
		// InvalidArg and leaves the property unchanged.
		if( maxExecTime <= 0 || maxExecTime > 10000 ) {
			throw new SDKException.InvalidArg();
		}
		setProperty( PropertyIDs.SI_EXECUTIONTIME_VALUE, new Integer( maxExecTime ));
	}

	public boolean isCostEstimationWarningOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_LIMIT_COSTESTIMATION );
	}

	public void setCostEstimationWarningOverloaded( boolean bOverload ){
		setPropertyOverloaded( PropertyIDs.SI_LIMIT_COSTESTIMATION, bOverload );
	}

	public boolean isCostEstimationWarningEnabled( )  throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_LIMIT_COSTESTIMATION );
	}

	public void setCostEstimationWarningEnabled( boolean bEnable ) {
		setProperty( PropertyIDs.SI_LIMIT_COSTESTIMATION, new Boolean( bEnable ));
	}

	public int getMaxCostEstimation( ) throws SDKException{

		IProperty maxCostEstimation = getProperty( PropertyIDs.SI_COSTESTIMATION_VALUE );
		
		if( maxCostEstimation == null ) {
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_COSTESTIMATION_VALUE );
		}

		return ((Integer)maxCostEstimation.getValue()).intValue();
	}

	public void setMaxCostEstimation( int maxEstimate ) throws SDKException{
		// Same inclusive range, 1 to 10000, as the execution-time limit.
		if( maxEstimate <= 0 || maxEstimate > 10000 ) {
			throw new SDKException.InvalidArg();
		}
		setProperty( PropertyIDs.SI_COSTESTIMATION_VALUE, new Integer( maxEstimate ));
	}

	public boolean isLimitLongTextObjectsSizeOverloaded( ) {
		return isPropertyOverloaded( PropertyIDs.SI_LIMIT_LONGTEXTOBJECTSSIZE );
	}

	public void setLimitLongTextObjectsSizeOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_LIMIT_LONGTEXTOBJECTSSIZE, bOverload );
	}

	public boolean isLimitLongTextObjectsSizeEnabled( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_LIMIT_LONGTEXTOBJECTSSIZE );
	}

	public void setLimitLongTextObjectsSizeEnabled( boolean bEnable ) {
		setProperty( PropertyIDs.SI_LIMIT_LONGTEXTOBJECTSSIZE, new Boolean( bEnable ));
	}

	public int getMaxLongTextObjectsSize( ) throws SDKException{

		IProperty maxLongTextObjectSize = getProperty( PropertyIDs.SI_LONGTEXTOBJECTSSIZE_VALUE );
		if( maxLongTextObjectSize == null ) {
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_LONGTEXTOBJECTSSIZE_VALUE );
		}

		return ((Integer)maxLongTextObjectSize.getValue()).intValue();
	}

	public void setMaxLongTextObjectsSize( int maxSize ) throws SDKException{
		// The upper bound is exclusive here: 31999 is accepted and 32000 is rejected, unlike the
		// inclusive 10000 bound on the other limits.
		if( maxSize <= 0 || maxSize >= 32000 ) {
			throw new SDKException.InvalidArg();
		}
		setProperty( PropertyIDs.SI_LONGTEXTOBJECTSSIZE_VALUE, new Integer( maxSize ));
	}

	public boolean isSubQueriesAllowedOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_SUBQUERIES );
	}

	public void setSubQueriesAllowedOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_SUBQUERIES, bOverload );
	}

	public boolean isSubQueriesAllowed( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_SUBQUERIES );
	}

	public void setSubQueriesAllowed( boolean bAllow ) {
		setProperty( PropertyIDs.SI_ALLOW_SUBQUERIES, new Boolean( bAllow ));
	}

	public boolean isUnionIntersectMinusAllowedOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_UNIONINTERSECTMINUS );
	}

	public void setUnionIntersectMinusAllowedOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_UNIONINTERSECTMINUS, bOverload );
	}

	public boolean isUnionIntersectMinusAllowed( )  throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_UNIONINTERSECTMINUS );
	}

	public void setUnionIntersectMinusAllowed( boolean bAllow )  {
		setProperty( PropertyIDs.SI_ALLOW_UNIONINTERSECTMINUS, new Boolean( bAllow ));
	}

	public boolean isComplexOperandsAllowedOverloaded( ) {
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_COMPLEXOPERANDS );
	}

	public void setComplexOperandsAllowedOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_COMPLEXOPERANDS, bOverload );
	}

	public boolean isComplexOperandsAllowed( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_COMPLEXOPERANDS );
	}

	public void setComplexOperandsAllowed( boolean bAllow )  {
		setProperty( PropertyIDs.SI_ALLOW_COMPLEXOPERANDS, new Boolean( bAllow ));
	}

	public boolean isMultipleSQLStatementsEachContextAllowedOverloaded( ){
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT );
	}

	public void setMultipleSQLStatementsEachContextAllowedOverloaded( boolean bOverload ) {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT, bOverload );
	}

	public boolean isMultipleSQLStatementsEachContextAllowed( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT );
	}

	public void setMultipleSQLStatementsEachContextAllowed( boolean bAllow )  {
		setProperty( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHCONTEXT, new Boolean( bAllow ));
	}

	public boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded( ) {
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE );
	}

	public void setMultipleSQLStatementsEachMeasureAllowedOverloaded( boolean bOverload ) {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE, bOverload );
	}

	public boolean isMultipleSQLStatementsEachMeasureAllowed( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE );
	}

	public void setMultipleSQLStatementsEachMeasureAllowed( boolean bAllow )  {
		setProperty( PropertyIDs.SI_ALLOW_MULTISQLSTATEMENTSEACHMEASURE, new Boolean( bAllow ));
	}

	public boolean isMultipleContextSelectionAllowedOverloaded( ) {
		return isPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTICONTEXTSELECTION );
	}

	public void setMultipleContextSelectionAllowedOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_ALLOW_MULTICONTEXTSELECTION, bOverload );
	}

	public boolean isMultipleContextSelectionAllowed( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_ALLOW_MULTICONTEXTSELECTION );
	}

	public void setMultipleContextSelectionAllowed( boolean bAllow )  {
		setProperty( PropertyIDs.SI_ALLOW_MULTICONTEXTSELECTION, new Boolean( bAllow ));
	}

	public boolean isPreventCartesianProductOverloaded( )  {
		return isPropertyOverloaded( PropertyIDs.SI_PREVENT_CARTESIAN_PRODUCT );
	}

	public void setPreventCartesianProductOverloaded( boolean bOverload )  {
		setPropertyOverloaded( PropertyIDs.SI_PREVENT_CARTESIAN_PRODUCT, bOverload );
	}

	public boolean isPreventCartesianProduct( ) throws SDKException{
		return isPropertyEnabled( PropertyIDs.SI_PREVENT_CARTESIAN_PRODUCT );
	}

	public void setPreventCartesianProduct( boolean bPrevent ) {
		setProperty( PropertyIDs.SI_PREVENT_CARTESIAN_PRODUCT, new Boolean( bPrevent ));
	}

	public IObjectsOverload getRestrictedObjects( ) {

		// The lookup runs once; later calls return the same wrapper, so changes made through it
		// land in the one shared property bag.
		if ( m_objectsOverload == null) {
			Property objectsOverload = (Property)getProperty( PropertyIDs.SI_OBJECTS );
			if ( objectsOverload == null ) {
				// When the object has no SI_OBJECTS array yet, an empty one is added, so just
				// calling the getter creates the property; prepareCommit removes it again if it is
				// still empty.
				objectsOverload = ((PropertyBag)properties()).addArray( PropertyIDs.SI_OBJECTS );
			}

			m_objectsOverload = new ObjectsOverload( objectsOverload.getPropertyBag() );
		}

		return m_objectsOverload;
	}

	public IRowsOverload getRestrictedRows( )  {

		if ( m_rowsOverload == null ) {
			// Follows the same lazy pattern as getRestrictedObjects, over the SI_ROWS array.
			Property rowsOverload = (Property)getProperty( PropertyIDs.SI_ROWS );
			if ( rowsOverload == null ) {
				rowsOverload = ((PropertyBag)properties()).addArray( PropertyIDs.SI_ROWS );
			}

			m_rowsOverload = new RowsOverload( rowsOverload.getPropertyBag() );
		}

		return m_rowsOverload;
	}

	public ITableMappingsOverload getTableMappings( ) {

		if ( m_tableMappingsOverload == null) {
			// Follows the same lazy pattern, over the SI_TABLEMAPPINGS array.
			Property tableMappingsOverload = (Property)getProperty( PropertyIDs.SI_TABLEMAPPINGS );
			if ( tableMappingsOverload == null ) {
				tableMappingsOverload = ((PropertyBag)properties()).addArray( PropertyIDs.SI_TABLEMAPPINGS );
			}

			m_tableMappingsOverload = new TableMappingsOverload( tableMappingsOverload.getPropertyBag() );
		}

		return m_tableMappingsOverload;
	}

	/**
	 * Internal utility
	 */
	private boolean isPropertyOverloaded( Integer propID ) {

		// Only presence counts as overloaded; the stored boolean is not read, so a property set to
		// false still counts.
		IProperty	overloaded = getProperty( propID );
		return overloaded == null ? false : true;
	}

	/**
	 * Internal utility
	 */
	private void setPropertyOverloaded( Integer propID, boolean bOverload ) {

		// Both branches do nothing when the state already matches, so repeated calls are harmless
		// and no second property is added for the same ID.
		if ( bOverload == true ) {
			if ( isPropertyOverloaded( propID ) == false ) {
				// A new entry gets the value true and the flag 65536; the flag is passed to the
				// property bag unchanged.
				properties().add( propID, new Boolean( true ), 65536 );
			}
		} else {
			if ( isPropertyOverloaded( propID ) == true ) {
				// Removing the overload also deletes the enabled value stored under the same ID,
				// so the matching isEnabled method then throws PropertyNotFound.
				properties().remove( propID );
			}
		}
	}

	private boolean isPropertyEnabled( Integer propID ) throws SDKException {

		// A missing property throws rather than reading as false; callers must first make sure the
		// setting is overloaded or has been set.
		IProperty enabled = getProperty( propID );
		if( enabled == null ) {
			throw new SDKException.PropertyNotFound( propID );
		}

		// A value that is not a Boolean fails with ClassCastException.
		return ((Boolean)enabled.getValue()).booleanValue();
	}

	//========================================================
	// Internal methods
	//========================================================

	protected void prepareCommit() throws SDKException {

		// Only wrappers that were actually fetched are checked; an array that was never touched is
		// left as stored, even if it is empty.
		if (m_objectsOverload != null)
		{
			// Since the cache is non-null, this returns the cached wrapper and creates nothing.
			IObjectsOverload restrictedObjects = this.getRestrictedObjects();
			if (restrictedObjects.size() == 0)
			{
				properties().remove(PropertyIDs.SI_OBJECTS);
				// Clearing the cache matters: the next getRestrictedObjects call adds a fresh
				// empty array instead of wrapping the bag that was just removed.
				m_objectsOverload = null;
			}
		}

		if (m_rowsOverload != null)
		{
			IRowsOverload restrictedRowsOverload = this.getRestrictedRows();
			if (restrictedRowsOverload.size() == 0)
			{
				properties().remove(PropertyIDs.SI_ROWS);
				// The same emptying and cache reset happen for the rows array.
				m_rowsOverload = null;
			}
		}

		if (m_tableMappingsOverload !=null)
		{
			// Remove the table mappings property once all mappings have been removed.
			ITableMappingsOverload tableMappingsOverload = getTableMappings();
			if (tableMappingsOverload.size() == 0)
			{
				properties().remove(PropertyIDs.SI_TABLEMAPPINGS);
				// Same reset for table mappings, so a later getTableMappings rebuilds the array.
				m_tableMappingsOverload = null;
			}
		}

		// The security check is skipped for new objects and for a parent ID of 27; every other
		// existing object must pass it.
		if (isNew() == false && getParentID() != 27 ) {
			/* check to be sure the universe allows write */
			ISecurityInfo securityInfo = getSecurityInfo();
			// Throws when the object's security info does not grant right 4 for the universe
			// plugin type; this happens after the empty arrays have already been removed.
			SecurityInfoException.checkThrow( securityInfo, 4, getUniverseObjectType( getSession() ) );
		}
	}

	/**
	 * Get an event listener for manipulating application object events.
	 */
	public IInfoObjectEventListener getInfoObjectEventListener(int eventType) {

		// The base listener is fetched for every event type, so the wrapper can chain to it and
		// the other types can return it unchanged.
		final IInfoObjectEventListener superListener = super.getInfoObjectEventListener(eventType);

		switch(eventType) {

			// Only event type 2 gets extra handling, running prepareCommit; the base listener is
			// still reached through getSuperEventListener.
			case 2:

				return new AbstractInfoObjectEventListener() {

					protected IInfoObjectEventListener getSuperEventListener(){
						return superListener;
					}

					protected void processEvent( IInfoObjectEvent event ) throws SDKException {
						prepareCommit();
					}
				};

			default:
				return superListener;
		} // end switch
	}
	private static int getUniverseObjectType( ISecuritySession session ) throws SDKException {

        	// A plugin manager is built on every call, from the current session, through the
        	// factory registered under that name.
        	IPluginMgr mgr = (IPluginMgr)OCCAMgrFactory.getOCCAMgr().getOCCAFactory( "PluginDistribution" ).makeOCCA( "", session );
        	IPluginInfo info = mgr.getPluginInfo( "CrystalEnterprise.Universe" );
        	// The type number of the universe plugin, used by prepareCommit for its rights check.
        	return info.getType();
    	}
}
