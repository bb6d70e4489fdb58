/*
 * Maps numeric IDs to CUIDs, checking the fixed table in Constants first and then a per-instance
 * cache. addIDToResolve queues IDs in m_toResolve, and a cache miss in getResolvedCUID queues its
 * ID and resolves the whole queue with one InfoStore query, so queueing IDs ahead batches the
 * lookups. IDs the query does not return are cached as UNRESOLVED and reported as null without
 * another query.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Helper object to resolve IDs to CUIDs. It caches all the requested IDs and
 * the corresponding CUIDs in a corresponding map structure.
 */
class IDResolver
{
	/**
	 * Stored in m_IDToCUID for IDs the query did not find; getResolvedCUID compares against it by
	 * reference.
	 */
	private static final Object UNRESOLVED;
    
    static {
    	UNRESOLVED = "unresolved";
    }

	private IInfoStore m_infoStore;
	private Map m_IDToCUID = new HashMap();
	/**
	 * Pending IDs, used as a sorted set; every value is null.
	 */
	private Map m_toResolve = new TreeMap();

	public IDResolver(IInfoStore infoStore)
	{
		m_infoStore = infoStore;
	}

	public void addIDToResolve(Integer ID)
	{
		if (!m_IDToCUID.containsKey(ID) && !Constants.s_fixedIDToCUID.containsKey(ID))
			m_toResolve.put(ID, null);
	}

	/**
	 * Records a CUID the caller already knows and drops the ID from the queue; IDs in the fixed
	 * table are ignored.
	 */
	public void resolveID(int ID, String CUID)
	{
		Integer IDWrapped = new Integer(ID);
		if (!Constants.s_fixedIDToCUID.containsKey(IDWrapped))
		{
			m_IDToCUID.put(IDWrapped, CUID);
			m_toResolve.remove(IDWrapped);
		}			
	}

	public String getResolvedCUID(Integer ID) throws XSDException
	{
		String CUID = (String) Constants.s_fixedIDToCUID.get(ID);
		if (CUID != null)
			return CUID;
		
		CUID = (String) m_IDToCUID.get(ID);
		if (CUID == null)
		{
			m_toResolve.put(ID, null);
			resolveIDs();
			CUID = (String) m_IDToCUID.get(ID);
		}

		if (CUID == UNRESOLVED)
			return null;
			
		return CUID;
	}
	
	private void resolveIDs() throws XSDException
	{
		if (m_toResolve.isEmpty())
			return;
		
		try 
		{
			// When this subset is empty, the queued IDs stay pending and nothing is cached, so
			// getResolvedCUID returns null for its ID.
			Set unresolvedIds = QueryHelper.getUnresolvedSubset(m_toResolve);
			if (unresolvedIds.isEmpty())
				return;
            IInfoObjects obs = QueryHelper.queryById(m_infoStore, "SI_ID, SI_CUID", unresolvedIds);			
			
			for (Iterator itr = obs.iterator(); itr.hasNext(); )
			{
				IInfoObject obj = (IInfoObject) itr.next();
				Integer id = new Integer(obj.getID());
				m_IDToCUID.put(id, obj.getCUID());
				m_toResolve.remove(id);
			}
			
			// IDs still queued here were not returned by the query; each is cached as UNRESOLVED
			// and removed, leaving the queue empty.
			for (Iterator itr = m_toResolve.keySet().iterator(); itr.hasNext(); ) {
				m_IDToCUID.put(itr.next(), UNRESOLVED);
				itr.remove();
			}
		}
		catch (SDKException e)
		{
			throw new XSDException.CESDKException(e);
		}
	}
}
