package com.torvevia.sdk.plugin.desktop.overload.internal;

import com.torvevia.sdk.plugin.desktop.overload.IObjectOverload;
import com.torvevia.sdk.plugin.desktop.overload.IObjectsOverload;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * A list of the restricted objects of an overload.
 */
public class ObjectsOverload extends AbstractSDKList implements IObjectsOverload {
	public ObjectsOverload(PropertyBag bag) {
		// The list count is kept under SI_TOTAL in the shared bag.
		super(bag, PropertyIDs.SI_TOTAL, null, false, false);
	}

	/**
	 * Adds an object to the list of restricted objects.
	 * 
	 * @param objectID
	 *            The ID of the object that should be added.
	 * @return The ObjectOverload created for the new object.
	 */
	public IObjectOverload add(int objectID) {
		// The element gets its own bag in initialize before it is added, so it is never added with
		// a null bag.
		ObjectOverload objOverload = new ObjectOverload();
		objOverload.initialize(new Integer(objectID));
		addNewObjectToCollection(objOverload);
		return objOverload;
	}

	/**
	 * Adds an object to the list of restricted objects.
	 * 
	 * @param objectName
	 *            The name of the object that should be added.
	 * @return The ObjectOverload created for the new object.
	 */
	public IObjectOverload add(String objectName) {
		ObjectOverload objOverload = new ObjectOverload();
		objOverload.initialize(objectName);
		addNewObjectToCollection(objOverload);
		return objOverload;
	}

	/**
	 * Each call creates a new wrapper around the bag stored at index, rather than returning an
	 * earlier ObjectOverload instance.
	 */
	protected Object createCollectionObject(int index) {
		return new ObjectOverload((PropertyBag) m_bag.get(index));
	}
}
