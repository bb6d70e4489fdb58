package com.torvevia.sdk.plugin.desktop.overload;

import java.util.List;

/**
 * The restricted objects of an overload: a list of IObjectOverload elements, each naming an object
 * by ID or by name.
 */
public interface IObjectsOverload extends List
{
	/**
	 * Adds the object with this ID to the restricted objects.
	 */
	IObjectOverload add(int objectID);

	/**
	 * Adds the object with this name to the restricted objects.
	 */
	IObjectOverload add(String objectName);
}
