/*
 * Before an import is committed, collects the third-party authentication aliases carried by the
 * imported user groups and adds those alias IDs to the mapped-group lists of the LDAP, Windows AD
 * and Windows NT plugin objects. Both preCommit overloads store the InfoStore in m_store and pass
 * an iterator of user groups to setThirdPartyMappedGroups. That method gathers alias IDs per
 * plugin, queries the plugin objects by name, merges each list with mergeMappedGroups, and commits
 * the result. getInstance hands out one shared instance, so each preCommit must set m_store before
 * the query and commit use it.
 */
package com.torvevia.sdk.biar.utility;

import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.OMException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.plugin.authentication.ldap.IsecLDAP;
import com.dranetor.sdk.plugin.authentication.secwinad.IsecWinAD;
import com.dranetor.sdk.plugin.authentication.secwinnt.IsecWinNT;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroup;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroupAlias;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroupAliases;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class ensures that mapped third-party groups are correctly imported
 */
class XSDUtilityLogic
{
    private IInfoStore m_store = null;
    
    /**
     * Created on the first getInstance call and reused afterwards, so m_store keeps the store from
     * the previous preCommit call.
     */
    private static XSDUtilityLogic m_singleton = null;
    
    private static final int AUTH_PLUGINS_FOLDER_ID = 26;
    
    private XSDUtilityLogic() throws SDKException
    {
    	//do nothing 
    }
    
    static XSDUtilityLogic getInstance() throws SDKException
    {
        if(m_singleton == null)
        {
            m_singleton = new XSDUtilityLogic();
        }
        return m_singleton;
    }
    
    //a convenience wrapper for pre-commiting IInfoObjects
    void preCommit(IInfoObjects infoObjects, IInfoStore store) throws SDKException
    {
    	List userGroups = new LinkedList();
        // Must be set first, because setThirdPartyMappedGroups queries and commits through m_store
        // rather than through a parameter.
        m_store = store;
        Iterator it = infoObjects.iterator();
    	while(it.hasNext())
    	{
        	IInfoObject obj = (IInfoObject) it.next();
        	// Only objects of kind UserGroup are kept, because setThirdPartyMappedGroups casts
        	// every element to IUserGroup.
        	if(obj.getKind().equals("UserGroup"))
        	{
        		userGroups.add(obj);
        	}
    	}
    	setThirdPartyMappedGroups(userGroups.iterator());
    }
    
    /**
     * Since user groups aren't guaranteed to be fully represented in a resource specification xml,
     * we need to check for all the user groups to ensure that all the mapped plugin groups are imported.
     * @throws OMException 
     */
    void preCommit(IObjectManager om, IInfoStore store) throws SDKException, OMException
    {
    	m_store = store;
    	IManagedObjectIterator userGroupsIt = null;
    	
    	try 
    	{
        	userGroupsIt = om.readAllKind("UserGroup");
        	setThirdPartyMappedGroups(userGroupsIt.asCollectionsIterator());
    	}
    	finally
    	{
    		// The iterator is closed in finally, so it is released even when the merge or the
    		// commit throws; the null check covers the case where readAllKind itself fails.
    		if(userGroupsIt != null)
    		{
    			userGroupsIt.close();
    		}
    	}
    }
    
    private void setThirdPartyMappedGroups(Iterator userGroupsIt) throws SDKException
    {
        // With no user groups there is nothing to merge, so no plugin query or commit is made.
        if(!userGroupsIt.hasNext())
        {
            return;
        }
        
    	HashSet importedLdapGroups = new HashSet();
    	HashSet importedWinADGroups = new HashSet();
    	HashSet importedWinNTGroups = new HashSet();
    	
        while(userGroupsIt.hasNext())
        {
        	IUserGroup obj = (IUserGroup) userGroupsIt.next();
        	IUserGroupAliases aliases = obj.getAliases();
        	Iterator aliasIt = aliases.iterator();
        	while(aliasIt.hasNext())
        	{
	        	IUserGroupAlias alias = (IUserGroupAlias) aliasIt.next();
	        	String auth = alias.getAuthentication();
	        	// Aliases of any other authentication type are ignored; because each set holds
	        	// alias IDs, an ID shared by several groups is counted once.
	        	if(auth.equals("secLDAP"))
	        	{
	        		importedLdapGroups.add(alias.getID());
	        	}
	        	else if(auth.equals("secWinAD"))
	        	{
	        		importedWinADGroups.add(alias.getID());
	        	}
	        	else if(auth.equals("secWindowsNT"))
	        	{
	        		importedWinNTGroups.add(alias.getID());
	        	}
        	}
        }
	    
	    List pluginNames = new LinkedList();
	    if(importedLdapGroups.size() > 0)
	    {
	    	pluginNames.add("secLDAP");
	    }
	    if(importedWinADGroups.size() > 0)
	    {
	    	pluginNames.add("secWinAD");
	    }
	    if(importedWinNTGroups.size() > 0)
	    {
	    	pluginNames.add("secWindowsNT");
	    }
	    
	    // Reached when user groups exist but none of them has an alias of the three handled types,
	    // so no query or commit is made.
	    if(pluginNames.isEmpty())
	    {
	    	return;
	    }
	    
	    Iterator nameIt = pluginNames.iterator();
	    
	    StringBuffer authQuery = new StringBuffer();
	    authQuery.append("SELECT SI_MAPPED_GROUPS FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID = ");
	    authQuery.append(AUTH_PLUGINS_FOLDER_ID);
	    authQuery.append(" AND SI_NAME IN (");
	    authQuery.append('\'');
	    // pluginNames is not empty here, so the first name is written without a leading comma;
	    // with LDAP and AD present the clause reads IN ('secLDAP','secWinAD').
	    authQuery.append(nameIt.next());
	    authQuery.append('\'');
	    while(nameIt.hasNext())
	    {
	    	authQuery.append(",'");
	    	authQuery.append(nameIt.next());
	    	authQuery.append('\'');
	    }
	    authQuery.append(")");
	    
	    IsecLDAP ldap = null;
	    IsecWinAD winAD = null;
	    IsecWinNT winNT = null;
	    IInfoObjects objs = m_store.query(authQuery.toString());
	    Iterator it = objs.iterator();
	    while(it.hasNext())
	    {
	    	IInfoObject obj = (IInfoObject) it.next();
	    	// Each returned object is matched by interface; if two objects had the same type, the
	    	// later one would be kept.
	    	if(obj instanceof IsecLDAP)
	    	{
	    		ldap = (IsecLDAP) obj;
	    	}
	    	else if(obj instanceof IsecWinAD)
	    	{
	    		winAD = (IsecWinAD) obj;
	    	}
	    	else if(obj instanceof IsecWinNT)
	    	{
	    		winNT = (IsecWinNT) obj;
	    	}
	    }
	    
	    if(ldap != null)
	    {
	        ldap.setMappedGroups(mergeMappedGroups(importedLdapGroups, ldap.getMappedGroups(), true));
	    }
	    
	    if(winNT != null)
	    {
	    	winNT.setMappingGroups(mergeMappedGroups(importedWinNTGroups, winNT.getMappedGroups(), false));
	    }
	    
	    if(winAD != null)
	    {
	    	winAD.setMappingGroups(mergeMappedGroups(importedWinADGroups, winAD.getMappedGroups(), false));
	    }
	    
	    // Commits the whole queried collection, which holds the plugin objects whose lists were
	    // just updated.
	    m_store.commit(objs);
    }
    
    /**
     * Returns originalGroups followed by every ID in newGroups that it does not already contain,
     * separated by ';'. For example, "a;b" with {b, c} gives "a;b;c". An empty originalGroups
     * gives just the new IDs joined, and if no new IDs remain, originalGroups comes back
     * unchanged. newGroups is emptied of existing IDs in place, and the new IDs are appended in
     * HashSet order.
     */
    private String mergeMappedGroups(HashSet newGroups, String originalGroups, boolean isLDAP)
    {
    	String delimiter = ";";
    	String doubleDelim = new StringBuffer().append(delimiter).append(delimiter).toString();
    	
        StringBuffer mergedGroups = new StringBuffer();
        if(originalGroups.length() != 0)
        {
            mergedGroups.append(originalGroups);
            
            /*
             * The split() method of java.lang.String cannot distinguish the difference between a mapped group ID 
             * delimiter ";" and an escaped DN character '\;'. As a result, we replace the delimiting ";"s 
             * with ";;"s, keep the escaped ones as they are, and split on ";;".
             */
            
            String[] originalGroupsArr = null;
            if(isLDAP) //LDAP group ids may contain escaped delimiters
            {
                String editedStr = originalGroups.replaceAll(delimiter,doubleDelim);
                // Trace for LDAP: a;b\;c becomes a;;b\;;c after the first replace, then a;;b\;c
                // once each backslash followed by ;; is restored to \;, so splitting on ;; yields
                // a and b\;c.
                editedStr = editedStr.replaceAll(new StringBuffer().append("\\\\").append(doubleDelim).toString(), new StringBuffer().append("\\\\").append(delimiter).toString());
                originalGroupsArr = editedStr.split(doubleDelim);
            }
            else
            {
            	// Non-LDAP lists are split on every ';', with no handling of escaped delimiters.
            	originalGroupsArr = originalGroups.split(delimiter);
            }
            for(int i = 0; i < originalGroupsArr.length; i++)
            {
                newGroups.remove(originalGroupsArr[i]);
            }
            
            // The separator is added only when new IDs remain, so the joined result does not end
            // in ';'.
            if(newGroups.size() > 0)
            {
            	mergedGroups.append(delimiter);
            }
        }
        
        Iterator it = newGroups.iterator();
        while(it.hasNext())
        {
        	mergedGroups.append(it.next());
        	if(it.hasNext())
        	{
        		mergedGroups.append(delimiter);
        	}
        }
        
        return mergedGroups.toString();
    }
}
