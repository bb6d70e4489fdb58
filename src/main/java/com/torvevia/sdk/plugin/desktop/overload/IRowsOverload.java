package com.torvevia.sdk.plugin.desktop.overload;

import java.util.List;

/**
 * The restricted rows of an overload: a list of IRowOverload elements, each a table and the where
 * clause that restricts its rows.
 */
public interface IRowsOverload extends List
{
	/**
	 * Adds a row restriction on the table with this ID. A null or empty where clause throws
	 * IllegalArgumentException.
	 */
	IRowOverload add(int restrictedTableID, String whereClause);

	/**
	 * Adds a row restriction on the table with this name. A null or empty where clause throws
	 * IllegalArgumentException.
	 */
	IRowOverload add(String restrictedTableName, String whereClause);
}
