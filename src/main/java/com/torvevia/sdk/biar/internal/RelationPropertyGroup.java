/*
 * Names a relation property and its difference (add/delete) or explicit-set update properties,
 * with nested sub-groups searched when invalid.
 */
package com.torvevia.sdk.biar.internal;

import java.util.LinkedList;

class RelationPropertyGroup 
{
	protected String m_propertyName = null;
	protected String m_differenceAddPropName = null;
	protected String m_differenceDelPropName = null;
	protected String m_explicitSetPropName = null;
	protected LinkedList m_subGroups = new LinkedList();

	public RelationPropertyGroup() 
	{
		// nothing
	}
	
	/**
	 * Needs both difference names, or the set name; one difference name alone fails.
	 */
	public boolean isValid() 
	{
		return ((m_differenceAddPropName != null) && (m_differenceDelPropName != null))
			|| (m_explicitSetPropName != null);
	}
}
