/*
 * Declares the accessors for a set of query limits and permissions tied to a universe and a
 * connection, both given as int IDs. Most settings come in a pair or a trio: a boolean
 * ...Overloaded flag, an enabled or allowed boolean, and, for limits, an int maximum. Three
 * members return collection interfaces for restricted objects, rows and table mappings instead of
 * plain values. The interface holds no state of its own.
 */
package com.torvevia.sdk.plugin.desktop.overload;

import com.dranetor.sdk.exception.SDKException;

public interface IOverloadBase {
	/**
	 * Reading the universe may throw SDKException, but setting it declares none. The same split
	 * holds for most value getters here, while the ...Overloaded flag accessors declare no checked
	 * exception at all.
	 */
	int getUniverse() throws SDKException;

	void setUniverse(int universe);

	int getConnection();

	void setConnection(int connection);

	boolean isLimitResultSetSizeOverloaded();

	void setLimitResultSetSizeOverloaded(boolean override);

	boolean isLimitResultSetSizeEnabled() throws SDKException;

	void setLimitResultSetSizeEnabled(boolean enable);

	int getMaxResultSetSize() throws SDKException;

	void setMaxResultSetSize(int max);

	boolean isLimitExecutionTimeOverloaded();

	void setLimitExecutionTimeOverloaded(boolean override);

	boolean isLimitExecutionTimeEnabled() throws SDKException;

	void setLimitExecutionTimeEnabled(boolean enable);

	int getMaxExecutionTime() throws SDKException;

	/**
	 * Unlike the boolean enable setters, this int setter and those for long text size and cost
	 * estimation declare SDKException, so callers must catch or propagate it.
	 */
	void setMaxExecutionTime(int max) throws SDKException;

	boolean isLimitLongTextObjectsSizeOverloaded();

	void setLimitLongTextObjectsSizeOverloaded(boolean override);

	boolean isLimitLongTextObjectsSizeEnabled() throws SDKException;

	void setLimitLongTextObjectsSizeEnabled(boolean enable);

	int getMaxLongTextObjectsSize() throws SDKException;

	void setMaxLongTextObjectsSize(int max) throws SDKException;

	boolean isUnionIntersectMinusAllowedOverloaded();

	void setUnionIntersectMinusAllowedOverloaded(boolean override);

	boolean isUnionIntersectMinusAllowed() throws SDKException;

	void setUnionIntersectMinusAllowed(boolean allow);

	boolean isMultipleSQLStatementsEachContextAllowedOverloaded();

	void setMultipleSQLStatementsEachContextAllowedOverloaded(boolean override);

	boolean isMultipleSQLStatementsEachContextAllowed() throws SDKException;

	void setMultipleSQLStatementsEachContextAllowed(boolean allow);

	boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded();

	void setMultipleSQLStatementsEachMeasureAllowedOverloaded(boolean override);

	boolean isMultipleSQLStatementsEachMeasureAllowed() throws SDKException;

	void setMultipleSQLStatementsEachMeasureAllowed(boolean allow);

	boolean isMultipleContextSelectionAllowedOverloaded();

	void setMultipleContextSelectionAllowedOverloaded(boolean override);

	boolean isMultipleContextSelectionAllowed() throws SDKException;

	void setMultipleContextSelectionAllowed(boolean allow);

	boolean isPreventCartesianProductOverloaded();

	void setPreventCartesianProductOverloaded(boolean override);

	boolean isPreventCartesianProduct() throws SDKException;

	void setPreventCartesianProduct(boolean prevent);

	/**
	 * These three accessors return list interfaces rather than values, and no setter exists to
	 * replace a whole list, so callers change the lists through the returned objects.
	 */
	IObjectsOverload getRestrictedObjects();

	IRowsOverload getRestrictedRows();

	ITableMappingsOverload getTableMappings();

	boolean isCostEstimationWarningOverloaded();

	void setCostEstimationWarningOverloaded(boolean override);

	boolean isCostEstimationWarningEnabled() throws SDKException;

	void setCostEstimationWarningEnabled(boolean enable);

	int getMaxCostEstimation() throws SDKException;

	void setMaxCostEstimation(int max) throws SDKException;

	boolean isSubQueriesAllowedOverloaded();

	void setSubQueriesAllowedOverloaded(boolean override);

	boolean isSubQueriesAllowed() throws SDKException;

	void setSubQueriesAllowed(boolean allow);

	boolean isComplexOperandsAllowedOverloaded();

	void setComplexOperandsAllowedOverloaded(boolean override);

	boolean isComplexOperandsAllowed() throws SDKException;

	void setComplexOperandsAllowed(boolean allow);
}
