package com.torvevia.sdk.biar.utility;

import com.torvevia.sdk.biar.om.IterationFailedException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A QueryTemplate divides a CMS query with a TOP N greater than 1000 into a collection of small queries
 * of at most 1000 records each. In order to deterministically page through the results, the query
 * is extended with "SI_ID > {id}", where id refers to the last object of the previous query,
 * and ordered by "SI_ID ASC".
 *
 */
public class QueryTemplate
{
//NOTE: EXPORT_BATCH_SIZE is used for the 
//      case where the user sets a TOP N on a query
//      and N is greater than EXPORT_BATCH_SIZE.

	private static final int EXPORT_BATCH_SIZE = 1000;
	
	/**
	 * When isDividable, query holds "{0}" for the TOP limit and "{1}" for the last SI_ID seen.
	 * Otherwise it is the trimmed query as given, and topN stays -1.
	 */
	private String query;
	private boolean isDividable = false;
	private int topN = -1;
	
	private QueryTemplate()
	{
		/*Do Nothing*/
	}
	
	/**
	 * Example: "SELECT TOP 2500 SI_ID FROM CI_INFOOBJECTS WHERE SI_KIND='Folder' ORDER BY SI_NAME"
	 * becomes "SELECT TOP {0}  SI_ID FROM CI_INFOOBJECTS WHERE (SI_KIND='Folder' AND SI_ID > {1})
	 * ORDER BY SI_ID ASC". The original ORDER BY is dropped because paging needs SI_ID order.
	 */
	public static QueryTemplate createQueryTemplate(String query) throws XSDUtilityException.InvalidCMSQueryException
	{
		QueryTemplate queryTemplate = new QueryTemplate();
		String newQuery = query.trim();
		
		final String topNPlaceHolder = "{" + 0 + "} ";
		final String selectKeyword = "SELECT ";
		final String fromKeyword = " FROM ";
		final String topKeyword = "TOP ";
		final String whereKeyword = " WHERE ";
		final String orderKeyword = " ORDER BY ";
		final String ascendingKeyword = " ASC";
		final String idColumn = "SI_ID";
		
	    try
	    {
	    	//CHECKSTYLE:OFF
		    String upperQuery = newQuery.toUpperCase();
		    // The query must start with "SELECT " and contain " FROM ". If FROM is missing, the
		    // substring throws and the query is reported invalid below.
		    String projection = upperQuery.substring(selectKeyword.length(), upperQuery.indexOf(fromKeyword));
		    int topMarker = selectKeyword.length();
		    // Without TOP, indexOf gives -1 and topMarker becomes 6, below the check, so the query
		    // is kept as is.
		    topMarker += projection.indexOf(topKeyword);
		    if(topMarker >= selectKeyword.length())
		    {
		    	StringBuffer totalTopN = new StringBuffer();
		    	topMarker += topKeyword.length();
		    	while(upperQuery.charAt(topMarker) == ' ')
		    	{
		    		++topMarker;
		    	}
		    	
		    	if(!Character.isDigit(upperQuery.charAt(topMarker)))
		    	{
		    		throw new XSDUtilityException.InvalidCMSQueryException(query);
		    	}

		    	while(Character.isDigit(upperQuery.charAt(topMarker)))
		    	{
		    		totalTopN.append(upperQuery.charAt(topMarker));
		    		++topMarker;
		    	}
		    	
		    	// The count must be followed by whitespace, so "TOP 5000," is rejected. Running
		    	// past the end of the string in these loops also ends as an invalid query.
		    	if(!Character.isWhitespace(upperQuery.charAt(topMarker)))
		    	{
		    		throw new XSDUtilityException.InvalidCMSQueryException(query);
		    	}
		    	
		    	int topN = Integer.parseInt(totalTopN.toString());
		    	// A TOP of at most 1000 fits in one query and is not split.
		    	if(topN <= EXPORT_BATCH_SIZE)
		    	{
		    		queryTemplate.query = newQuery;
		    		return queryTemplate;
		    	}
		    	
		    	queryTemplate.topN = topN;
		    	queryTemplate.isDividable = true;
	    		
		    	//TOP {0} + QUERY + SI_ID > {1} ORDER BY SI_ID ASC
		    	newQuery = new StringBuffer().append(selectKeyword).append(topKeyword).append(topNPlaceHolder).append(newQuery.substring(topMarker)).toString();  
		    	int whereMarker;
		    	upperQuery = newQuery.toUpperCase();
		    	
		    	//remove the ORDER BY clause
		    	final int orderMarker = upperQuery.indexOf(orderKeyword);
		    	if(orderMarker >= 0)
		    	{
		    		newQuery = newQuery.substring(0, orderMarker);
		    	}
		    	
		    	// This searches the upper-case copy taken before ORDER BY was cut. The index still
		    	// holds because WHERE comes first.
		    	whereMarker = upperQuery.indexOf(whereKeyword);
		    	if(whereMarker < 0)
		    	{
		    		newQuery = new StringBuffer().append(newQuery).append(whereKeyword).toString();
		    	}
		    	else
		    	{
		    		whereMarker += whereKeyword.length();
		    		String beforeWhere = newQuery.substring(0, whereMarker);
		    		String afterWhere = newQuery.substring(whereMarker);
		    		// The parentheses keep an OR in the original condition from escaping the SI_ID
		    		// bound.
		    		newQuery = new StringBuffer().append(beforeWhere).append("(").append(afterWhere).append(" AND ").toString();
		    	}
		    	
		    	
		    	newQuery = new StringBuffer().append(newQuery).append(idColumn).append(" > ").append("{1}").toString();
		    	if(whereMarker >= 0)
		    	{
		    		newQuery = new StringBuffer().append(newQuery).append(")").toString();
		    	}
		    	newQuery = new StringBuffer().append(newQuery).append(orderKeyword).append(idColumn).append(ascendingKeyword).toString();
		    	queryTemplate.query = newQuery;
		        return queryTemplate;
		    	
		    }
		    else
		    {
		    	queryTemplate.query = newQuery;
		    	return queryTemplate;
		    }
	    }
	    //CHECKSTYLE:ON
	    catch(IndexOutOfBoundsException e)
	    {
	    	throw new XSDUtilityException.InvalidCMSQueryException(query);
	    }
	}
	
	private boolean isDividable()
	{
		return this.isDividable;
	}
	
	private String getQuery()
	{
		return query;
	}
	
	private int getTopN()
	{
		return topN;
	}
	
	/**
	 * Returns an iterator that iterates over the collection retreived from the query. The iterator uses
	 * a lazy loading algorithm for objects in each query. That is, objects are retrieved in groups of 1000 per query.
	 * @param session
	 * @return An iterator which will iterate over all of the objects in all of the queries
	 * @throws SDKException
	 */
	public Iterator query(IEnterpriseSession session) throws SDKException
	{
		IInfoStore infoStore = (IInfoStore) session.getService("InfoStore");
		return new QueryIterator(infoStore);
	}
	
	private class QueryIterator implements Iterator
	{
		
		private Iterator    m_iterator    = null;
		private IInfoStore  m_store       = null;
		private boolean     m_noMoreQueries = false;
		private int         m_count         = 0;
		private int         m_lastID        = 0;
		public QueryIterator(IInfoStore infoStore) throws SDKException
		{
			m_store = infoStore;
			// The first batch is fetched here, so a query error surfaces from query() itself.
			getNextQuery();
		}
		@Override
		public boolean hasNext()
		{
			if ( m_iterator == null)
			{
				return false;
			}
			return m_iterator.hasNext();
		}
		
		@Override
		public Object next()
		{
			if ( m_iterator == null)
			{
				throw new NoSuchElementException();
			}
			
			Object currentObj = m_iterator.next();
			
			// When a batch is used up, the next one is fetched at once, so hasNext() stays
			// accurate across batches. next() cannot throw SDKException, so it is wrapped.
			if ( !hasNext() )
			{
				try
				{
					getNextQuery();
				}
				catch (SDKException sdke)
				{
					throw new IterationFailedException(sdke);
				}
			}
			return currentObj;
		}
		@Override
		public void remove()
		{
			m_iterator.remove();
		}
		private void getNextQuery()
			throws SDKException
		{
			if(!m_noMoreQueries)
			{
				IInfoObjects infoObjects = null;
				if(isDividable())
				{
					// With topN 2500 the limits are 1000, 1000 and 500, and the last stops further
					// queries.
					int limit = getTopN() - m_count;
					if(limit > EXPORT_BATCH_SIZE)
					{
						limit = EXPORT_BATCH_SIZE;
					}
					else
					{
						m_noMoreQueries = true;
					}
					
					String currQuery = getQuery();
					
                    // Patterns may contain the quote char, so escape it
                    currQuery = currQuery.replaceAll("'", "''");
                    
					// MessageFormat treats a single quote as a quoting character, which is why
					// quotes were doubled first; format turns each pair back into one. The values
					// go in as strings so no number grouping such as "1,000" appears.
					currQuery = MessageFormat.format(currQuery, new String[]
						{String.valueOf(limit), String.valueOf(m_lastID)});
					infoObjects = m_store.query(currQuery);
					m_count += infoObjects.size();
					m_iterator = infoObjects.iterator();
					
					if (!infoObjects.isEmpty())
					{
						IInfoObject lastObj = (IInfoObject)infoObjects.get(infoObjects.size()-1);
						m_lastID = lastObj.getID();
					}
					// A short batch means no more rows match, even if topN is not reached.
					if(limit > infoObjects.size())
					{
						m_noMoreQueries = true;
					}
				}
				else
				{
					// An undivided query runs once, exactly as given.
					infoObjects = m_store.query(getQuery());
					m_iterator = infoObjects.iterator();
					m_noMoreQueries = true;
				}
			}
		}
	}
}
