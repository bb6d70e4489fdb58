/*
 * Decides whether a record has one of a set of IDs among its ancestors by walking parent links
 * upward through a read-only view, one level per step. The static factory turns cases whose answer
 * is known in advance into a constant InvariableFilter. It builds an AncestorFilter only when each
 * record must be walked. The negate flag swaps accept and reject everywhere.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.db.IReadOnlyView;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObject;

import java.util.Set;

class AncestorFilter implements IFilter
{
  private final Set/*<Integer>*/ m_ancestors;
  
  private final boolean m_negateFilter;
  
  public static IFilter create(Set/*<Integer>*/ ancestors, boolean negateFilter)
  {
    if (ancestors.size() == 0)
      return InvariableFilter.get(negateFilter);

    // A set holding 0 or 4 counts as matched by every record, so the answer is fixed: accept, or
    // reject when negated.
    if (ancestors.contains(new Integer(0)) || ancestors.contains(new Integer(4)))
      return InvariableFilter.get(!negateFilter);
    
    return new AncestorFilter(ancestors, negateFilter);
  }

  
  private AncestorFilter(Set/*<Integer>*/ ancestors, boolean negateFilter)
  {
    m_ancestors = ancestors;
    m_negateFilter = negateFilter;
  }
  
  public boolean accept(ObjectRecord record, IReadOnlyView odb) 
    throws OMException.StorageException
  {
    // Only parent IDs are tested, never the record's own ID. Example: with ancestors {7} and the
    // chain record to 12 to 7, ID 12 gives CONTINUE, the walk moves to 12, and its parent 7 gives
    // ACCEPT.
    ObjectRecord r = record;
    while (true)
    {
      IInfoObject obj = r.getObject();
      int parentID = obj.getParentID();
      ObjectRecord parent = null;
      if (parentID == 0)
      {
        if (!((IInternalInfoObject) obj).isFlagSet(0x08000000))
        {
          try
          {
            // A zero parent ID without the flag is resolved through the parent CUID. If that read
            // fails, the failure is logged and the walk goes on with ID 0.
            parent = odb.read(obj.getParentCUID(), false);
            if (parent != null)
              parentID = parent.getId();
          }
          catch(SDKException sdke)
          {
            LOG.warn(sdke);
          }
        }
        else
        {
          if(parentID != 18)
            parentID = 23;
        }
      }
      
      Decision d;
      if(Decision.CONTINUE == (d = decide(parentID)))
      {
        if(parent != null)
        {
          r = parent;
          continue;
        }
        
        r = odb.read(parentID, false);
        if (r != null)
          continue;
        
        // No parent record could be read, so the chain ended without a match: reject, or accept
        // when negated.
        d = decideNow();
      }
      
      return(Decision.ACCEPT == d);
    }
  }
  
  public boolean alwaysAccepts()
  {
    return false;
  }
  
  public boolean alwaysRejects()
  {
    return false;
  }
  
  private Decision decideNow()
  {
    return m_negateFilter ? Decision.ACCEPT : Decision.REJECT;
  }
  
  private Decision decide(int ancestorID)
  {
    if (m_ancestors.contains(new Integer(ancestorID)))
      return m_negateFilter ? Decision.REJECT : Decision.ACCEPT;
      
    return Decision.CONTINUE;
  }
  
  /**
   * A step result compared by identity: ACCEPT and REJECT end the walk, and CONTINUE moves up to
   * the parent.
   */
  private static class Decision
  {
    public static final Decision ACCEPT = new Decision("Accept");
    public static final Decision CONTINUE = new Decision("Continue");
    public static final Decision REJECT = new Decision("Reject");
    
    public Decision(String name)
    {
      m_name = name;
    }
    
    public String toString()
    {
      return m_name;
    }
    
    private final String m_name;
  }
  
  /**
   * The official Logger of the class.
   */
  private static final ILogger LOG =
    LoggerManager.getLogger(AncestorFilter.class);

}
