package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds CMS query strings. Every object query here matches SI_HIDDEN_OBJECT 0 or 1, so hidden and
 * visible objects are both returned.
 */
public class QueryHelper {
    
    // Default limit on query length
    private static int DEFAULT_QUERY_LENGTH_LIMIT = 195328; 
	
	/**
	 * idString is inserted as is, with no quoting or checks. The caller must pass a literal the
	 * query can accept.
	 */
	static String getSingleObjectQuery( String properties, String idString )
	{
		StringBuffer sbQuery = new StringBuffer("SELECT ");
		sbQuery.append(properties);
		sbQuery.append(" FROM CI_INFOOBJECTS,CI_SYSTEMOBJECTS,CI_APPOBJECTS" );
		sbQuery.append(" WHERE SI_HIDDEN_OBJECT IN (0,1) AND SI_ID=");
		sbQuery.append(idString);
		return sbQuery.toString();
	}

	static
	String strRelationsQuery = "SELECT SI_RELATION_CHILDREN_PROPERTY"
				+ ", SI_RELATION_CHILDREN_ATTRIBUTE_PROPERTY"
				+ ", SI_RELATION_CHILDREN_MEMBERS_PROPERTY"
				+ ", SI_RELATION_CHILDREN_MEMBERS_ATTRIBUTE_PROPERTY"
				+ ", SI_RELATION_CHILDREN_GROUPS_PROPERTY"
				+ ", SI_RELATION_CHILDREN_GROUPS_ATTRIBUTE_PROPERTY"
				+ ", SI_RELATION_PARENTS_PROPERTY"
				+ ", SI_RELATION_PARENTS_ATTRIBUTE_PROPERTY"
				+ ", SI_RELATION_DYNAMIC_PROPERTIES"
				+ ", SI_RELATION_SET_PARENTS_AS_MEMBER_PROPERTY"
				+ ", SI_RELATION_SET_PARENTS_AS_GROUP_PROPERTY"
				+ ", SI_RELATION_ADD_PARENTS_AS_MEMBER_PROPERTY"
				+ ", SI_RELATION_ADD_PARENTS_AS_GROUP_PROPERTY"
				+ ", SI_RELATION_DELETE_PARENTS_PROPERTY"
				+ ", SI_RELATION_ADD_CHILDREN_MEMBERS_PROPERTY"
				+ ", SI_RELATION_ADD_CHILDREN_GROUPS_PROPERTY"
				+ ", SI_RELATION_DELETE_CHILDREN_MEMBERS_PROPERTY"
				+ ", SI_RELATION_DELETE_CHILDREN_GROUPS_PROPERTY"
				+ " FROM CI_SYSTEMOBJECTS"
				+ " WHERE SI_PARENTID=46";

	/**
	 * Returns one shared string. Its column list matches the relation property names declared in
	 * Relations.
	 */
	public static String getRelationsQuery() {
		return strRelationsQuery;
	}

    /**
     * Return the objects with the given ids.
     * @param ids the ids to query; null or blank entries are skipped
     * @throws SDKException
     */
    public static IInfoObjects queryById(IInfoStore infoStore, String properties, Collection ids )
            throws SDKException
    {    
            return queryByUniqueIdentifier(infoStore, properties, ids, false);
    }
    
    /**
     * Return the objects with the given CUIDs.
     * @param cuids the CUIDs to query; null or blank entries are skipped
     * @throws SDKException
     */
    public static IInfoObjects queryByCuid(IInfoStore infoStore, String properties, Collection cuids )
    throws SDKException
{    
    return queryByUniqueIdentifier(infoStore, properties, cuids, true);
}

    /**
     * Queries the objects in batches so that no single query exceeds the length limit.
     * @param ids the ids or CUIDs to query
     * @param isCuids - flag to indicate whether ids are actually CUIDs
     * @throws SDKException
     */
    private static IInfoObjects queryByUniqueIdentifier(IInfoStore infoStore, String properties, Collection ids,
            boolean isCuids) throws SDKException
    {
        // Always returns a collection. It is empty when ids is null or every entry is skipped.
        IInfoObjects objs = infoStore.newInfoObjectCollection();

        if (ids == null)
            return objs;
        
        Iterator cIt = ids.iterator();
        
        // Each outer pass builds one batch from where the iterator stopped, and the loop ends once
        // the iterator is exhausted.
        while (cIt.hasNext())
        {
            StringBuffer uids = new StringBuffer();
            long count = 0;
            
            while (cIt.hasNext()) 
            {
                Object uid = cIt.next();
                if (uid == null || uid.toString().trim().length() == 0) continue;
                String term;
                if (isCuids)
                {
                    // CUIDs go in as quoted literals, so embedded quotes cannot end the literal
                    // early.
                    term = quoteLiteral(uid.toString());
                }
                else
                {
                    try
                    {
                        // Ids are parsed and printed again, so only a plain number reaches the
                        // query. For example " 42 " becomes "42", and "4x" is skipped.
                        term = String.valueOf(Long.parseLong(uid.toString().trim()));
                    }
                    catch (NumberFormatException nfe)
                    {
                        continue;
                    }
                }
                if (uids.length() > 0)
                    uids.append(',');
                uids.append(term);
                count++;
                // Break if we've hit the default query limit.
                if (uids.length() > DEFAULT_QUERY_LENGTH_LIMIT) break;
            }
            
            // A batch whose entries were all skipped sends no query.
            if (uids.length() != 0) 
            {
                // TOP is set to the number of terms in this batch, so the result limit matches the
                // ids asked for.
                StringBuffer sbQuery = new StringBuffer("SELECT TOP ");
                sbQuery.append(count);
                sbQuery.append(' ');
                sbQuery.append(properties);
                sbQuery.append(" FROM CI_INFOOBJECTS,CI_SYSTEMOBJECTS,CI_APPOBJECTS" );
                sbQuery.append(" WHERE SI_HIDDEN_OBJECT IN (0,1) AND ");
                if (isCuids) 
                {
                    sbQuery.append("SI_CUID IN(");
                }
                else
                {
                    sbQuery.append("SI_ID IN(");
                }
                sbQuery.append(uids);
                sbQuery.append(")");
                IInfoObjects currentObjs = infoStore.query(sbQuery.toString());
                // Results from all batches are merged into the one collection returned.
                objs.addAll(currentObjs);
            }
        }
        return objs;
    }

    /**
     * Returns the value as a single-quoted query literal, doubling embedded quotes.
     */
    private static String quoteLiteral(String value)
    {
        // Each quote is doubled and the whole value is wrapped in quotes. For example a'b becomes
        // 'a''b'.
        StringBuffer sb = new StringBuffer(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Returns the keys of the unresolved objects.
     * 
     * @param uidMap  Map of ids or cuids to InfoObjects, possibly with some values null
     *                meaning unresolved objects.
     * @return a set of the unresolved uids, that is, a subset of the keys
     */
    public static Set getUnresolvedSubset(Map uidMap) {
        // Null or blank keys are ignored even when their value is null. The map is not changed,
        // and a new set is returned.
        Iterator cIt = uidMap.keySet().iterator();
        HashSet uidSet = new HashSet();
        while (cIt.hasNext()) 
        {
            Object uid = cIt.next();
            if (uid != null && uid.toString().trim().length() != 0)
            {
                Object value = uidMap.get(uid);
                if (value == null)
                    uidSet.add(uid);
            }
        }
        return uidSet;
    }

}
