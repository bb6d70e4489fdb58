/*
 * Filter with a fixed answer for every record. alwaysAccepts and alwaysRejects report that answer,
 * so Query and QueryCompiler can skip per-record work. get hands out one of two shared instances.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.internal.db.IReadOnlyView;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;

class InvariableFilter implements IFilter
{  
    public static final InvariableFilter ACCEPT = new InvariableFilter(true);
    public static final InvariableFilter REJECT = new InvariableFilter(false);
    
    public static InvariableFilter get(boolean accept)
    {
      return accept ? ACCEPT : REJECT;
    }
    
    
    private InvariableFilter(boolean accept)
    {
        m_accept = accept; 
    }
    
    public boolean accept(ObjectRecord record, IReadOnlyView odb)
    {
        return m_accept; 
    }
    
    public boolean alwaysAccepts()
    {
      return m_accept;
    }
    
    public boolean alwaysRejects()
    {
      return !m_accept;
    }
    
    private final boolean m_accept;

}
