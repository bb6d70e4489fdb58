/*
 * Describes one table replacement in an overload: the original and the replacement table, each set
 * by ID or by name. The original table has two setter pairs that behave alike.
 */
package com.torvevia.sdk.plugin.desktop.overload;

/**
 * One table mapping: an original table and its replacement, each by ID or by name. The IDs read -1
 * and the names "" when the other form was given.
 */
public interface ITableMappingOverload
{
	int getOriginalTableID();

	void setOriginalTableID(int tableID);

	/**
	 * Same as setOriginalTableID.
	 */
	void setOrginalTableID(int tableID);

	String getOriginalTableName();

	void setOriginalTableName(String tableName);

	/**
	 * Same as setOriginalTableName.
	 */
	void setOrginalTableName(String tableName);

	int getReplacementTableID();

	void setReplacementTableID(int tableID);

	String getReplacementTableName();

	void setReplacementTableName(String tableName);
}
