/*
 * Keeps a list of row restrictions whose size is tracked under the total property, building each
 * element from the nested bag stored for it.
 */
package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.IRowOverload;
import com.torvevia.sdk.plugin.desktop.overload.IRowsOverload;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class RowsOverload extends AbstractSDKList implements IRowsOverload
{
	public RowsOverload(PropertyBag bag)
	{
		super(bag, PropertyIDs.SI_TOTAL, null, false, false);
	}
	
	/**
	 * Builds a new row with its own bag, which rejects an empty where clause before anything is
	 * added to the list.
	 */
	public IRowOverload add(int restrictedTableID, String whereClause) 
	{
		RowOverload rowOverload = new RowOverload();
		rowOverload.initialize(new Integer(restrictedTableID), whereClause);
		addNewObjectToCollection(rowOverload);
		return rowOverload;
	}

	public IRowOverload add(String restrictedTableName, String whereClause)
	{
		RowOverload rowOverload = new RowOverload();
		rowOverload.initialize(restrictedTableName, whereClause);
		addNewObjectToCollection(rowOverload);
		return rowOverload;
	}

	/**
	 * Wraps the element bag at this index in a row object whose accessors read and write that bag
	 * directly.
	 */
	protected Object createCollectionObject(int index)
	{
		return new RowOverload((PropertyBag)m_bag.get(index));
	}
}
