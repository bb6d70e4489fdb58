package com.torvevia.sdk.plugin.desktop.overload;

import java.util.List;

/**
 * The table mappings of an overload: a list of ITableMappingOverload elements, each replacing one
 * table by another.
 */
public interface ITableMappingsOverload extends List
{
	/**
	 * Maps the table with the first ID to the table with the second.
	 */
	ITableMappingOverload add(int origTableID, int replacementTableID);

	/**
	 * Maps the table with the first name to the table with the second.
	 */
	ITableMappingOverload add(String origTableName, String replacementTableName);
}
