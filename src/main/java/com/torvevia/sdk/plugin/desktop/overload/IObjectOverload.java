/*
 * Names one object restricted by an overload, either by integer ID or by name, with a getter and a
 * setter for each form.
 */
package com.torvevia.sdk.plugin.desktop.overload;

/**
 * One restricted object of an overload, stored by ID or by name.
 */
public interface IObjectOverload
{
	/**
	 * Returns the object's ID, or -1 when the object was given by name.
	 */
	int getObjectID();

	void setObjectID(int objectID);

	/**
	 * Returns the object's name, or "" when the object was given by ID.
	 */
	String getObjectName();

	void setObjectName(String objectName);
}
