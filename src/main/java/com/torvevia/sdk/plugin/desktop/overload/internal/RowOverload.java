/*
 * Holds one row restriction as properties in a bag: a restricted table given by ID or by name, a
 * where clause, and a numbered list of branch numbers. Initialize builds a fresh bag, while the
 * public constructor wraps an existing bag, so reads and writes go to that bag. Getters turn a
 * missing property into -1, an empty string or, for the where clause, an exception.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.IRowOverload;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.LinkedList;
import java.util.List;

public class RowOverload implements IRowOverload, ISDKElement 
{
	RowOverload(){}
	
	public RowOverload(PropertyBag bag)
	{
		m_bag = bag;
	}
	
	/**
	 * Requires a non-empty where clause. An Integer table goes under the ID key and a String table
	 * goes under the name key, and any other type stores no table. The bag is replaced before the
	 * check, so a rejected call still leaves this object with an empty bag.
	 */
	void initialize(Object restrictedTable, String whereClause)
	{
		m_bag = new SDKPropertyBag();
		
		if(whereClause == null || whereClause.length() == 0)
		{
			throw new IllegalArgumentException();
		}
		
		if(restrictedTable instanceof Integer)
		{
			m_bag.setProperty(PropertyIDs.SI_RESTRICTED_TABLE_ID, restrictedTable);
		}
		else if(restrictedTable instanceof String)
		{
			m_bag.setProperty(PropertyIDs.SI_RESTRICTED_TABLE_NAME, restrictedTable);
		}
		
		m_bag.setProperty(PropertyIDs.SI_WHERE_CLAUSE, whereClause);
	}
	
	public int getRestrictedTableID() {
		Property prop = m_bag.getItem(PropertyIDs.SI_RESTRICTED_TABLE_ID);
		if (prop == null)
			return -1;
		return ((Integer)prop.getValue()).intValue();
	}

	public void setRestrictedTableID(int tableID) {
		m_bag.addItem(PropertyIDs.SI_RESTRICTED_TABLE_ID, new Integer(tableID), 0);
	}

	public String getRestrictedTableName() {
		Property prop = m_bag.getItem(PropertyIDs.SI_RESTRICTED_TABLE_NAME);
		if (prop == null)		
			return new String("");
		else return (String)prop.getValue();
	}

	public void setRestrictedTableName(String tableName) {
		m_bag.addItem(PropertyIDs.SI_RESTRICTED_TABLE_NAME, tableName, 0);
	}

	public String getWhereClause() throws SDKException {
		Property prop = m_bag.getItem(PropertyIDs.SI_WHERE_CLAUSE);
		if (prop == null) throw new SDKException.PropertyNotFound(PropertyIDs.SI_WHERE_CLAUSE);
		return (String)prop.getValue();
	}

	public void setWhereClause(String whereClause) {
		m_bag.addItem(PropertyIDs.SI_WHERE_CLAUSE, whereClause, 0);
	}
	
	public int getBranchCount() {
		Property prop = m_bag.getItem(PropertyIDs.SI_BRANCH_COUNT);
		if (prop == null)
			return -1;
		return ((Integer)prop.getValue()).intValue();
	}

	/**
	 * Branch entries live under integer keys offset by 10000, so branch index 2 is read from key
	 * 10002; -1 means that slot is empty.
	 */
	public int getBranchNumber(int ith) {
		Property prop = m_bag.getItem(new Integer(10000+ith));
		if (prop == null)
			return -1;
		return ((Integer)prop.getValue()).intValue();
	}

	/**
	 * Reads keys from 10000 up to the stored count and skips absent slots; with no count stored,
	 * the count is -1 and the list comes back empty.
	 */
	public List getBranchNumbers() {
		int count = getBranchCount();
		LinkedList ids = new LinkedList();
		Property prop;
		for (int i=0; i<count; i++) {
			prop = m_bag.getItem(new Integer(10000+i));
			if (prop!=null)
				ids.add((Integer)prop.getValue());
		}
		return ids;
	}

	/**
	 * For branch numbers [7, 9] this stores a count of 2, 7 under key 10000 and 9 under key 10001.
	 */
	public void addBranchNumbers(List branchNumbers) {
		m_bag.setProperty(PropertyIDs.SI_BRANCH_COUNT,new Integer(branchNumbers.size()));
		for (int i=0; i<branchNumbers.size(); i++)
			m_bag.setProperty(new Integer(i+10000), branchNumbers.get(i));
	}
	
	/**
	 * After copying its own properties into the given bag, the object adopts that bag, so later
	 * setters write there; the argument must be a PropertyBag or the cast fails.
	 */
	public void assumeProperties(IProperties bag) {
		bag.putAll(this.m_bag);
		m_bag = (PropertyBag)bag;
	}

	public void copy(IProperties properties) {
		properties.putAll(this.m_bag);
	}

	private PropertyBag m_bag;
}
