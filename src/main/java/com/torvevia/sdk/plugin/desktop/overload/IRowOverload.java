/*
 * Describes one row restriction: a table named by ID or by name, where -1 or "" marks the unused
 * form, plus its where clause and its branch numbers. The branch numbers can be read one at a time
 * through getBranchCount and getBranchNumber, or all at once through getBranchNumbers.
 */
package com.torvevia.sdk.plugin.desktop.overload;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

/**
 * One row restriction: a table (by ID or by name), its where clause and the branch numbers it
 * applies to.
 */
public interface IRowOverload
{
	/**
	 * Returns the table's ID, or -1 when the table was given by name.
	 */
	int getRestrictedTableID();

	void setRestrictedTableID(int tableID);

	/**
	 * Returns the table's name, or "" when the table was given by ID.
	 */
	String getRestrictedTableName();

	void setRestrictedTableName(String tableName);

	String getWhereClause() throws SDKException;

	void setWhereClause(String whereClause);

	/**
	 * Returns the number of branch numbers, or -1 when none were set.
	 */
	int getBranchCount();

	/**
	 * Returns the ith branch number, or -1 when it is absent.
	 */
	int getBranchNumber(int ith);

	List getBranchNumbers();

	void addBranchNumbers(List branchNumbers);
}
