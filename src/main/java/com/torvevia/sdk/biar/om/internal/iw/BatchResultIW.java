package com.torvevia.sdk.biar.om.internal.iw;

import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.OMException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

/**
 * Represent a batch result and provides the traversal method
 *
 */
public class BatchResultIW {

	protected ObjectManagerIW	  m_objectManagerIW;
	protected IManagedObjectIterator m_objIterator;

	/*************************************************
		CONSTRUCTORS
	*************************************************/
	/**
	 * BatchResultIW constructor.
	 * 
	 * @param objectManagerIW ObjectManagerIW
	 * @param objIterator IManagedObjectIterator
	 */
	public BatchResultIW(
		ObjectManagerIW objectManagerIW,
		IManagedObjectIterator objIterator) {
		m_objectManagerIW = objectManagerIW;
		m_objIterator = objIterator;
	}

	/*************************************************
		METHODS
	*************************************************/
	/**
	 * Gets the next batch of CMS objects.
	 * 
	 * @param nBatchSize int
	 * @return IInfoObjects
	 * @exception ObjectManagerIWException
	 */
	public IInfoObjects getNextBatch(int nBatchSize)
		throws ObjectManagerIWException {
		try {
			IInfoStore infoStore = m_objectManagerIW.getInfoStore();
			IInfoObjects infoObjects = infoStore.newInfoObjectCollection();

			int nObject = 0;
			if (m_objIterator != null) {
				// Stops after nBatchSize objects or when the iterator runs out; a batch size of
				// zero or less returns an empty collection without advancing the iterator.
				while (m_objIterator.hasNext() && nObject < nBatchSize) {
					IInfoObject infoObject = m_objIterator.next();
					infoObjects.add(infoObject);
					nObject++;

				}
				// no more objects
				if (!m_objIterator.hasNext()) {
					// Once exhausted, the iterator is closed and dropped, so later calls return an
					// empty collection without touching it again.
					m_objIterator.close();
					m_objIterator = null;
				}
			}

			return infoObjects;
		} catch (OMException e) {
			// The OMException is rethrown wrapped with the object manager's locale.
			ObjectManagerIWException e1 =
				new ObjectManagerIWException(
					e,
					m_objectManagerIW.getLocale());
			throw e1;

		}
	}

}
