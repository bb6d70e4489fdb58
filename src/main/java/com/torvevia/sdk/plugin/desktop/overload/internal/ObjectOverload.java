package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.IObjectOverload;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * A single element in an ObjectsOverload object.&nbsp;It stores an object's
 * ID or name.
 */
public class ObjectOverload implements IObjectOverload, ISDKElement {

	private PropertyBag m_bag;

	/**
	 * Used by ObjectsOverload before calling initialize.
	 */
	ObjectOverload() {
		super();
	}

	public ObjectOverload(PropertyBag bag) {
		super();
		m_bag = bag;
	}

	/**
	 * Common initialization code shared between the two add methods.
	 */
	void initialize(Object obj) {
		m_bag = new SDKPropertyBag();
		// Any argument that is neither Integer nor String leaves the bag empty, so the getters
		// return -1 and "".
		if (obj instanceof Integer) {
			m_bag.setProperty(PropertyIDs.SI_ID, obj);
		} else if (obj instanceof String) {
			m_bag.setProperty(PropertyIDs.SI_NAME, obj);
		}
	}

	/**
	 * Returns the ID of the object in this overload or -1 if an ID doesn't
	 * exist.
	 */
	public int getObjectID() {
		Property prop = m_bag.getItem(PropertyIDs.SI_ID);
		if (prop == null) {
			return -1;
		}
		// Assumes SI_ID always holds an Integer; any other value type fails the cast.
		return ((Integer) prop.getValue()).intValue();
	}

	/**
	 * Stores the ID of the object associated with the overload.
	 */
	public void setObjectID(int objectID) {
		m_bag.addItem(PropertyIDs.SI_ID, new Integer(objectID), 0);
	}

	/**
	 * Returns the name of the object associated with the overload or "" if the
	 * name doesn't exist.
	 */
	public String getObjectName() {
		Property prop = m_bag.getItem(PropertyIDs.SI_NAME);
		if (prop == null) {
			return new String("");
		}
		return (String) prop.getValue();
	}

	/**
	 * Stores the name of the object associated with the overload.
	 */
	public void setObjectName(String objectName) {
		m_bag.addItem(PropertyIDs.SI_NAME, objectName, 0);
	}

	//
	// Implementations of ISDKElement functions.
	//
	public void assumeProperties(IProperties properties) {
		// Current values go into the given properties first, then that object becomes the backing
		// bag, so later setters write into it.
		properties.putAll(m_bag);
		m_bag = (PropertyBag) properties;
	}

	public void copy(IProperties properties) {
		// Unlike assumeProperties, m_bag is left as the backing store.
		properties.putAll(m_bag);
	}
}
