package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.Property;

import java.util.ArrayList;

/**
 * Structure representing all of the information associated with 
 * a given XSD format.
 */
class XSDGeneratorHelper {	
	/**
	 * These initial values are always replaced by the only constructor.
	 */
	private ArrayList propertyList    = new ArrayList();
	private Property   property       = null;
	private boolean    isCollection   = false;
	private boolean    isRelation     = false;
	
	/**
	 * Construct the helper.
	 * 
	 * @param propertyList the set objects which represent all of the properties <br/>
	 *                     associated with this xsd.
	 * @param property the property represented by this xsd. <br/>
	 * @param isCollection whether or not this element is a collection type <br/>
	 * @param isRelation whether this element/property represents a relation to <br/>
	 *                      another element.
	 */
	XSDGeneratorHelper(ArrayList propertyList, Property property, boolean isCollection, boolean isRelation) {
		// References are stored as given; the list is not copied, so the caller and
		// getPropertyList share one list.
		this.propertyList    = propertyList;
		this.property        = property;
		this.isCollection    = isCollection;
		this.isRelation      = isRelation;
	}
	
	ArrayList getPropertyList() {
		return propertyList;
	}
	
	Property  getProperty() {
		return property;
	}
	
	boolean isCollection() {
		return isCollection;
	}
	
	boolean isRelation() {
		return isRelation;
	}
}
