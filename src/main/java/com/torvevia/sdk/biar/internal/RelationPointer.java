/*
 * Records a relation property to update later: the imported bag holding it and its name, with the
 * bag re-pointable.
 */
package com.torvevia.sdk.biar.internal;

import java.io.Serializable;

class RelationPointer implements Serializable 
{
	private static final long serialVersionUID = 0L;
    protected XMLImportPropertyBag m_parentBag;
    protected String m_propertyName;

	public RelationPointer(XMLImportPropertyBag parentBag, String propertyName) 
	{
		m_parentBag = parentBag;
		m_propertyName = propertyName;
	}
}
