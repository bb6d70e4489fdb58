/*
 * Holds one table mapping, an original table and its replacement, each given by ID or by name, as
 * properties in a bag. Initialize starts a fresh bag, and the public constructor wraps an existing
 * one. Missing IDs read as -1 and missing names read as an empty string.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class TableMappingOverload implements ITableMappingOverload, ISDKElement
{
	TableMappingOverload(){}
	
	public TableMappingOverload(PropertyBag bag)
	{
		m_bag = bag;
	}

	/**
	 * Each side is stored independently: an Integer goes under the ID key, a String goes under the
	 * name key, and any other value, null included, stores nothing for that side.
	 */
	void initialize(Object origTable, Object replacementTable)
	{
		m_bag = new SDKPropertyBag();
		
		if(origTable instanceof Integer)
		{
			m_bag.setProperty(PropertyIDs.SI_ORIG_TABLE_ID, origTable);
		}
		else if(origTable instanceof String)
		{
			m_bag.setProperty(PropertyIDs.SI_ORIG_TABLE_NAME, origTable);
		}
		
		if(replacementTable instanceof Integer)
		{
			m_bag.setProperty(PropertyIDs.SI_REPLACEMENT_TABLE_ID, replacementTable);
		}
		else if(replacementTable instanceof String)
		{
			m_bag.setProperty(PropertyIDs.SI_REPLACEMENT_TABLE_NAME, replacementTable);
		}
	}
	
	public int getOriginalTableID() {
		Property prop = m_bag.getItem(PropertyIDs.SI_ORIG_TABLE_ID);
		if (prop == null)
			return -1;
		return ((Integer)prop.getValue()).intValue();
	}

	/**
	 * Same effect as setOriginalTableID, to which it delegates.
	 */
	public void setOrginalTableID(int tableID) {
		setOriginalTableID(tableID);
	}

	public void setOriginalTableID(int tableID) {
		m_bag.addItem(PropertyIDs.SI_ORIG_TABLE_ID, new Integer(tableID), 0);
	}

	public String getOriginalTableName() {
		Property prop = m_bag.getItem(PropertyIDs.SI_ORIG_TABLE_NAME);
		if (prop == null)		
			return new String("");
		else return (String)prop.getValue();
	}

	/**
	 * Same effect as setOriginalTableName, to which it delegates.
	 */
	public void setOrginalTableName(String tableName) {
		setOriginalTableName(tableName);
	}

	public void setOriginalTableName(String tableName) {
		m_bag.addItem(PropertyIDs.SI_ORIG_TABLE_NAME, tableName, 0);
	}

	public int getReplacementTableID() {
		Property prop = m_bag.getItem(PropertyIDs.SI_REPLACEMENT_TABLE_ID);
		if (prop == null)
			return -1;
		return ((Integer)prop.getValue()).intValue();
	}

	public void setReplacementTableID(int tableID) {
		m_bag.addItem(PropertyIDs.SI_REPLACEMENT_TABLE_ID, new Integer(tableID), 0);
	}

	public String getReplacementTableName() {
		Property prop = m_bag.getItem(PropertyIDs.SI_REPLACEMENT_TABLE_NAME);
		if (prop == null)		
			return new String("");
		else return (String)prop.getValue();
	}

	public void setReplacementTableName(String tableName) {
		m_bag.addItem(PropertyIDs.SI_REPLACEMENT_TABLE_NAME, tableName, 0);
	}

	/**
	 * Copies this mapping's properties into the given bag and then keeps that bag, so later
	 * setters write there; an argument that is not a PropertyBag makes the cast fail.
	 */
	public void assumeProperties(IProperties bag) {
		bag.putAll(this.m_bag);
		m_bag = (PropertyBag)bag;
	}

	/**
	 * Unlike assumeProperties, this leaves the mapping on its own bag.
	 */
	public void copy(IProperties properties) {
		properties.putAll(this.m_bag);
	}

	private PropertyBag m_bag;
}
