package com.torvevia.sdk.biar.om;

import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportOptions;
import com.torvevia.sdk.biar.IImportOptions;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Interface used by BIAR Engine to store data in MOJO during Export operation
 * or to populate data into MOJO during Import operation. <BR>
 * 
 */
public interface IObjectManager {
	/**
	 * Clears the current memory cache associated with this ObjectManager.
	 * 
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void clear() throws OMException;

	/**
	 * Commits objects to database; if the operation failed it throws
	 * BatchOMException, else it returns ICommitResult.
	 * 
	 * @return ICommitResult
	 * @throws OMException
	 */
	public ICommitResult commit() throws OMException;

	/**
	 * Commits objects of specific CommitType to database; if the operation
	 * failed it throws BatchOMException, else it returns ICommitResult.
	 * 
	 * @param iCommitType
	 *            - the CommitType that needs to be applied (see CommitType for
	 *            more details).
	 * @return ICommitResult
	 * @throws OMException
	 */
	public ICommitResult commit(CommitType iCommitType) throws OMException;

	/**
	 * Commits objects to database; if the operation failed it throws
	 * BatchOMException, else it returns ICommitResult.
	 * 
	 * @param useTransaction
	 *            - a boolean value that tells whether the caller wants to
	 *            perform these commits within a transaction
	 * @param iMode
	 *            - the commit mode to apply
	 * @return ICommitResult
	 * @throws OMException
	 */
	public ICommitResult commit(boolean useTransaction, CommitMode iMode)
			throws OMException;

	/**
	 * Commits objects of specific CommitType to database; if the operation
	 * failed it throws BatchOMException, else it returns ICommitResult.
	 * 
	 * @param commitType
	 *            CommitType describing the type of commit. The possible
	 *            CommitTypes are enumerated in the CommitType object.
	 * @param useTransaction
	 *            - a boolean value that tells whether the caller wants to
	 *            perform these commits within a transaction
	 * @param iMode
	 *            - the commit mode to apply
	 * @return ICommitResult
	 * @throws OMException
	 */
	public ICommitResult commit(CommitType commitType, boolean useTransaction,
			CommitMode iMode) throws OMException;

	/**
	 * Commits objects to database with the given refresh interval for results.
	 * 
	 * @param useTransaction
	 *            - a boolean value that tells whether the caller wants to
	 *            perform these commits within a transaction
	 * @param iMode
	 *            - the commit mode to apply
	 * @param resultRefreshInterval
	 *            - the interval at which the commit results are refreshed
	 * @return ICommitResult
	 * @throws OMException.
	 */
	public ICommitResult commit(boolean useTransaction, CommitMode iMode,
			int resultRefreshInterval) throws OMException;

	/**
	 * Commits objects of specific CommitType to database with the given
	 * refresh interval for results. <BR>
	 * 
	 * @param commitType
	 *            CommitType describing the type of commit. The possible
	 *            CommitTypes are enumerated in the CommitType object.
	 * @param useTransaction
	 *            - a boolean value that tells whether the caller wants to
	 *            perform these commits within a transaction
	 * @param iMode
	 *            - the commit mode to apply
	 * @param resultRefreshInterval
	 *            - the interval at which the commit results are refreshed
	 * @return ICommitResult
	 * @throws OMException
	 */
	public ICommitResult commit(CommitType commitType, boolean useTransaction,
			CommitMode iMode, int resultRefreshInterval) throws OMException;

	/**
	 * Checks whether the object store contains an object with the supplied ID.
	 * 
	 * @param Id
	 *            the ID whose availability has to be checked
	 * @return true if the object store contains an object with the supplied ID
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public boolean contains(int Id) throws OMException;

	/**
	 * Checks whether the object store contains an object with the supplied CUID.
	 * 
	 * @param cuid
	 *            the CUID whose availability has to be checked
	 * @return true if the object store contains an object with the supplied CUID
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public boolean contains(String cuid) throws OMException;

	/**
	 * Provides Java Collections Set that contains all the IDs from the
	 * collection passed in.
	 * 
	 * @param collectionIDs
	 *            a Java Collections Iterator
	 * @return a Set of IDs that are contained in the object store
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public Set containedIds(Iterator collectionIDs) throws OMException;

	/**
	 * Provides Java Collections Set that contains all the CUIDs from the
	 * collection passed in.
	 * 
	 * @param collectionCUIDs
	 *            a Java Collections Iterator
	 * @return a Set of CUIDs that are contained in the object store
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public Set containedCuids(Iterator collectionCUIDs) throws OMException;

	/**
	 * Deletes an object from the object store and returns true if successful
	 * 
	 * @param Id
	 *            the ID that is to be deleted from the object store
	 * @return true if the deletion succeeded
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public boolean delete(int Id) throws OMException;

	/**
	 * Deletes an object from the object store and returns true if successful
	 * 
	 * @param cuid
	 *            the CUID that is to be deleted from the object store
	 * @return true if the deletion succeeded
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public boolean delete(String cuid) throws OMException;

	/**
	 * Deletes a collection of IDs from the object store and returns the count
	 * of successfully deleted rows.
	 * 
	 * @param collectionIDs
	 *            a Java Collections Iterator
	 * @return a count of successfully deleted rows
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public int deleteAllIds(Iterator collectionIDs) throws OMException;

	/**
	 * Deletes a collection of CUIDs from the object store and returns the count
	 * of successfully deleted rows.
	 * 
	 * @param collectionCUIDs
	 *            a Java Collections Iterator
	 * @return a count of successfully deleted rows
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public int deleteAllCuids(Iterator collectionCUIDs) throws OMException;

	/**
	 * Disposes the current IObjectManager to clear the local cache and dispose
	 * the resources associated with this object
	 * 
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void dispose() throws OMException;

	/**
	 * Retrieves the set of available IDs in the object store
	 * 
	 * @return a Java Collections Set of IDs
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public Set getIdSet() throws OMException;

	/**
	 * Retrieves the set of available CUIDs in the object store
	 * 
	 * @return a Java Collections Set of CUIDs
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public Set getCuidSet() throws OMException;

	/**
	 * Inserts an InfoObject to the object store
	 * 
	 * @param info
	 *            the InfoObject to be inserted
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void insert(IInfoObject info) throws OMException;

	/**
	 * Imports all data available in archive to MOJO.
	 * 
	 * @throws BIARException
	 *             in case of any problems in importing MOJO data.
	 */
	public void importFiles() throws BIARException;

	/**
	 * Inserts a collection of InfoObject to the object store.
	 * 
	 * @param collection
	 *            a collection of InfoObject that should be inserted
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void insertAll(Iterator collection) throws OMException;

	/**
	 * Inserts a collection of InfoObjects to the object store and throws
	 * exception if there's a problem inserting any member of the collection.
	 * 
	 * @param collection
	 *            a Java Collections Iterator
	 * @throws OMException
	 *             if there was an error inserting any of the items into the
	 *             object store
	 */
	public void insertAtomic(Iterator collection) throws OMException;

	/**
	 * Reads an InfoObject in the datastore identified by its ID
	 * 
	 * @param ID
	 *            the ID of the InfoObject to be retrieved
	 * @return the InfoObject
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public IInfoObject read(int ID) throws OMException;

	/**
	 * Reads an InfoObject in the datastore identified by its CUID
	 * 
	 * @param CUID
	 *            the CUID of the InfoObject to be retrieved
	 * @return the InfoObject
	 * @throws OMException
	 *             if there was an error reading the object from store
	 */
	public IInfoObject read(String CUID) throws OMException;

	/**
	 * Reads all available InfoObjects in the datastore
	 * 
	 * @return a ObjectIterator that provides access to the InfoObjects
	 * @throws OMException
	 *             if there was an error reading the stored InfoObjects from the
	 *             store
	 */
	public IManagedObjectIterator readAll() throws OMException;

	/**
	 * Reads all available InfoObjects of a given kind in the datastore
	 * 
	 * @param kind the kind to read data for
	 * @return a ObjectIterator that provides access to the InfoObjects of the
	 *         requested kind
	 * @throws OMException
	 *             if there was an error reading the stored InfoObjects from the
	 *             store
	 */
	public IManagedObjectIterator readAllKind(String kind) throws OMException;

	/**
	 * Provides a collection of all InfoObjects in the database corresponding to
	 * the requested IDs if they exist.
	 * 
	 * @param collectionIDs
	 *            a Java Collections Iterator containing IDs
	 * @return a List of InfoObjects corresponding to the requested IDs
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public List readAllIds(Iterator collectionIDs) throws OMException;

	/**
	 * Provides a collection of all InfoObjects in the database corresponding to
	 * the requested CUIDs if they exist.
	 * 
	 * @param collectionCUIDs
	 *            a Java Collections Iterator containing CUIDs
	 * @return a List of InfoObjects corresponding to the requested CUIDs
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public List readAllCuids(Iterator collectionCUIDs) throws OMException;

	/**
	 * Exports the stored records to the specified archive.
	 * 
	 * @param archivePath
	 *            path of archive to export to
	 * @param options
	 *            options to be used during export
	 * @throws BIARException
	 *             in case of any problems in exporting MOJO data.
	 */
	public void exportToArchive(String archivePath, IExportOptions options)
			throws BIARException;

	/**
	 * Imports all records from specified archive file to MOJO tables.
	 * 
	 * @param archivePath
	 *            path of archive to imported from
	 * @param options
	 *            options to be used during import
	 * @throws BIARException
	 *             in case of any problems in importing MOJO data.
	 */
	public void importArchive(String archivePath, IImportOptions options)
			throws BIARException;

	/**
	 * Returns the total number of objects contained in the ObjectManager
	 * 
	 * @return total number of objects contained
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public int size() throws OMException;

	/**
	 * Updates an InfoObject with the latest information provided
	 * 
	 * @param info
	 *            the InfoObject to be updated
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void update(IInfoObject info) throws OMException;

	/**
	 * Updates a collection of InfoObjects with the latest information provided.
	 * 
	 * @param collection
	 *            the InfoObjects to be updated
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void updateAll(Iterator collection) throws OMException;

	/**
	 * Updates a collection of InfoObjects. Only if all InfoObjects are
	 * updated the call is considered successful
	 * 
	 * @param collection
	 *            the InfoObjects to be updated
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void updateAtomic(Iterator collection) throws OMException;

	/**
	 * Update/Insert an InfoObject to the database
	 * 
	 * @param info
	 *            the InfoObject to be written
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void write(IInfoObject info) throws OMException;

	/**
	 * Update/Insert a collection of infoobjects to the database
	 * 
	 * @param collection
	 *            the InfoObjects to be written
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void writeAll(Iterator collection) throws OMException;

	/**
	 * Update/Insert a collection of infoobjects to the database as a whole
	 * 
	 * @param collection
	 *            the InfoObjects to be written
	 * @throws OMException
	 *             if there was an error accessing the object store
	 */
	public void writeAtomic(Iterator collection) throws OMException;

	}
