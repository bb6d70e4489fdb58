/*
 * Keeps a list of table mappings counted under the total property. The add overloads build a
 * mapping with a fresh bag and append it, and elements read back are built from the nested bag at
 * their index.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.torvevia.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class TableMappingsOverload extends AbstractSDKList implements ITableMappingsOverload
{
	public TableMappingsOverload(PropertyBag bag)
	{
		super(bag, PropertyIDs.SI_TOTAL, null, false, false);
	}
	
	/**
	 * Both IDs are boxed so initialize files them under the ID keys; the string overload files
	 * both tables under the name keys.
	 */
	public ITableMappingOverload add(int origTableID, int replacementTableID) 
	{
		TableMappingOverload tableMappingOverload = new TableMappingOverload();
		tableMappingOverload.initialize(new Integer(origTableID), new Integer(replacementTableID));
		addNewObjectToCollection(tableMappingOverload);
		return tableMappingOverload;
	}

	public ITableMappingOverload add(String origTableName, String replacementTableName)
	{
		TableMappingOverload tableMappingOverload = new TableMappingOverload();
		tableMappingOverload.initialize(origTableName, replacementTableName);
		addNewObjectToCollection(tableMappingOverload);
		return tableMappingOverload;
	}

	protected Object createCollectionObject(int index)
	{
		return new TableMappingOverload((PropertyBag)m_bag.get(index));
	}
}
