package com.torvevia.sdk.biar.om;

import com.dranetor.sdk.occa.infostore.IInfoObject;

import java.util.Iterator;

/**
 * Provides iteration over the objects retrieved by ObjectManager, and
 * corresponding delete/update support. <br>
 * 
 */
public interface IManagedObjectIterator {

	/**
	 * Tests whether there's a next object available
	 * 
	 * @return true if there's a next object
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public boolean hasNext() throws OMException;

	/**
	 * Retrieves the next InfoObject available
	 * 
	 * @return the InfoObject
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public IInfoObject next() throws OMException;

	/**
	 * Removes the last-returned object from the database. Usually called after
	 * next().
	 * 
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void remove() throws OMException;

	/**
	 * Updates the last-returned object in the database. Usually called after
	 * next().
	 * 
	 * @param newInfo
	 *            the updated InfoObject
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void update(IInfoObject newInfo) throws OMException;

	/**
	 * Closes the iterator and releases resources for the iterator
	 * @throws OMException if any errors occur
	 */
	public void close() throws OMException;
    /**
     * Returns a Java standard Collections iterator over this result set.
     * @return the Java standard iterator
     */
	public Iterator asCollectionsIterator();
}
