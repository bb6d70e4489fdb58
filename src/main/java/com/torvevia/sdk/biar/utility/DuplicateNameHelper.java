package com.torvevia.sdk.biar.utility;

import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.OMException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.ServerExceptionCode;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitError;
import com.dranetor.sdk.occa.infostore.ICommitErrors;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.CommitResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * This class provides a set of utilities to handle duplicate infoobject name issue during the import.
 * It renames each infoobject that failed because of a duplicate name using the following format:
 * Baseobjectname (2), Baseobjectname (3)... choosing the first index whose name is not taken yet.
 * If the failed infoobject is already in the above format (ex. foo (1)), the object's basename becomes the remaining string (ex. foo).
 */
public class DuplicateNameHelper
{
    /**
     * For each failed infoobject that fails to be inserted due to name duplication, the routine attempts to
     * rename the infoobject using the following scheme : Baseobjectname (2), Baseobjectname (3)...
     * Objects that failed because of their parent are read again and recommitted.
     */
    public static ICommitResult renameAndCommitDuplicateObjects(IInfoStore infoStore, ICommitResult result, IObjectManager om) throws SDKException
    {
        // The original errors are sorted three ways. Duplicate names are renamed and recommitted
        // at once, parent failures are gathered for one recommit at the end, and every other error
        // is copied unchanged. Only one retry round is made, so errors from a retry are reported,
        // not retried.
        ICommitErrors errors = result.getErrors();
        Iterator errIt = errors.iterator();
        LinkedList failedChildObjs = new LinkedList();
        ICommitResult newResult = new CommitResult();
        // The returned result starts with the original warnings, so none are lost when the retries
        // add their own.
        newResult.getWarnings().addAll(result.getWarnings());
        
    	while(errIt.hasNext())
    	{
    		ICommitError error = (ICommitError) errIt.next();
    		if(error.getExceptionCode() == ServerExceptionCode.ERROR_INFOSTORE_OBJECT_DUP_NAME)
    		{
    			IInfoObjects currDupObjs = renameInfoObjects(infoStore, error.getIDs(), om);
    			ICommitResult dupResult = infoStore.commit(currDupObjs, false, CommitMode.LENIENT);
    			newResult.getErrors().addAll(dupResult.getErrors());
    			newResult.getWarnings().addAll(dupResult.getWarnings());
    			// The retry's errors are already merged when a fatal exception is thrown, but
    			// newResult is not returned in that case.
    			if(dupResult.getFatalException() != null)
    			{
    				throw dupResult.getFatalException();
    			}
    		}
    		else if(error.getExceptionCode() == ServerExceptionCode.ERROR_INFOSTORE_OBJECT_PARENT)
    		{
    			// Children are retried only after every duplicate-name batch has been committed,
    			// so a parent renamed in this loop exists before they are recommitted.
    			failedChildObjs.addAll(error.getIDs());
    		}
    		else
    		{
    			newResult.getErrors().add(error);
    		}
    	}
    	
    	IInfoObjects recommitObjects = infoStore.newInfoObjectCollection();
    	if(failedChildObjs.size() > 0)
    	{
    		Iterator it = failedChildObjs.iterator();
    		try
    		{
    			// The children are read again from the object manager rather than reused from the
    			// failed commit.
    			recommitObjects.addAll(om.readAllIds(it));
    		}
    		catch(OMException e)
    		{
    			throw new SDKException.ExceptionWrapper(e);
    		}
    		ICommitResult dupResult = infoStore.commit(recommitObjects, false, CommitMode.LENIENT);
			newResult.getErrors().addAll(dupResult.getErrors());
			newResult.getWarnings().addAll(dupResult.getWarnings());
			if(dupResult.getFatalException() != null)
			{
				throw dupResult.getFatalException();
			}
    	}
        return newResult;
    }
    
    /**
     * A helper that modifies the title of all the InfoObjects the correspond to a set of IDs. 
     */
    private static IInfoObjects renameInfoObjects(IInfoStore infoStore, Set ids, IObjectManager om) throws SDKException
    {
    	Iterator idIt = ids.iterator();
    	IInfoObjects objs = infoStore.newInfoObjectCollection();
    	HashSet assignedNames = new HashSet();
    	while(idIt.hasNext())
    	{
    		Integer id = (Integer) idIt.next();
    		try
    		{
    			// An ID the object manager cannot read is skipped, so the returned collection can
    			// hold fewer objects than ids, or none.
    			IInfoObject omObj = om.read(id.intValue());
    			if(omObj != null)
    			{
    				// Renaming starts from the base name so that a clash on "foo (2)" yields
    				// another "foo (n)" rather than "foo (2) (2)".
    				String uniqueName = findNextUniqueName(infoStore, omObj.getParentID(), omObj.getKind(), getBaseName(omObj.getTitle()), assignedNames);
    				assignedNames.add(omObj.getParentID() + "|" + omObj.getKind() + "|" + uniqueName);
    				omObj.setTitle(uniqueName);
    				objs.add(omObj);
    			}
    		}
    		catch(OMException e)
    		{
    			throw new SDKException.ExceptionWrapper(e);
    		}
    	}
    	return objs;
    }

    /**
     * Helper method that determines the basename of a failed InfoObject.
     * If the failed InfoObject is already in the naming format relevant for this class,
     * the helper method interprets the basename as the remaining portion of the string.
     * For instance, if the failed object is called foo (2), getBaseName identifies foo as the
     * basename. However, for non conforming objects, the method treats the entire name as the basename
     * For instance, if the failed object is called foo (3 and foo (z), the basename produced
     * is foo (3 and foo (z) respectively.
     *
     */
    private static String getBaseName(String title)
    {
    	// The last '(' is used, so "a (1) (2)" has base "a (1)". Requiring it past index 1 keeps
    	// the base non-empty, so " (2)" is returned whole.
    	int openParenthesis = title.lastIndexOf('(');
    	if(openParenthesis > 1 && title.charAt(openParenthesis-1) == ' ' &&  //basic structure check for "foo{space}({int})"
    		title.charAt(title.length()-1) == ')')  //basic structure check for "foo ({int}{close paren}"
    	{
    		// For "foo (12)", '(' is at 4, the digits are "12" and the base is "foo". For "foo ()"
    		// the digits are empty, the loop never clears isDigit, and the base is "foo".
    		String digitStr = title.substring(openParenthesis+1, title.length()-1);   //get stuff between parens
    		boolean isDigit = true;
    		for(int i = 0; i < digitStr.length(); i++)  //check if the string is a digit
    		{
    			if(digitStr.charAt(i) < '0' || digitStr.charAt(i) > '9')
    			{
    				isDigit = false;
    				break;
    			}
    		}
    		
    		if(isDigit)
    		{
    			return title.substring(0, openParenthesis-1);   //we have found the basename
    		}
    		else
    		{
    			return title;
    		}
    	}
    	return title;
    }
    
    /**
     * A helper routine that returns a unique name of the form Baseobjectname (2), Baseobjectname (3) ...
     * The names already taken under the same parent and kind are read from the CMS in batches;
     * names already given in this batch are held in assignedNames as "parentId|kind|name".
     */
    private static String findNextUniqueName(IInfoStore infoStore, int parentId, String kind, String baseName, Set assignedNames) throws SDKException
    {
        StringBuffer sameNameQuery = new StringBuffer(100);
    	sameNameQuery.append("SELECT SI_NAME FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE ");
    	sameNameQuery.append("SI_PARENTID=");
    	sameNameQuery.append(parentId);
    	sameNameQuery.append(" AND SI_KIND='");
    	sameNameQuery.append(kind);
    	sameNameQuery.append("' AND SI_NAME LIKE '");
    	sameNameQuery.append(toCMSQueryLikeFriendlyName(baseName));
    	// The LIKE pattern matches any text in the parentheses, e.g. "foo (x)". Such names only
    	// sit unused in takenNames.
    	sameNameQuery.append(" (%)'");  //names of the form "baseName (...)"
    	
    	IInfoObjects sameNameObjs = null;
    	int lastId = 0;
    	// Numbering starts at 2, as the plain base name counts as the first. With "foo (2)" and
    	// "foo (3)" taken, the result is "foo (4)".
    	int countingIndex = 2;
    	HashSet takenNames = new HashSet();
    	boolean hasNextBatch;
    	do
    	{
    		// This is rebuilt from the base query on each pass, so only one SI_ID bound is ever
    		// appended. The bound is the ID of the last object of the previous batch.
    		StringBuffer realQuery = new StringBuffer(sameNameQuery.toString());
    		if(lastId > 0)
    		{
    			realQuery.append(" AND SI_ID > ");
    			realQuery.append(lastId);
    		}
    		
            sameNameObjs = infoStore.query(realQuery.toString());
            //a full batch of 1000 means more names may follow
            hasNextBatch = sameNameObjs.size() >= 1000;
            
            if(sameNameObjs.size() > 0)
            {
            	IInfoObject lastObj = (IInfoObject) sameNameObjs.get(sameNameObjs.size()-1);
            	lastId = lastObj.getID();
            }
            
            Iterator sameNameIt = sameNameObjs.iterator();
            while(sameNameIt.hasNext())
            {
            	takenNames.add(((IInfoObject) sameNameIt.next()).getTitle());
            }
    	}while(hasNextBatch);
    	

    	String uniqueName = createUniqueName(baseName, countingIndex);
    	// takenNames is finite, so this loop ends. Names are compared exactly, case included.
    	while(takenNames.contains(uniqueName) || assignedNames.contains(parentId + "|" + kind + "|" + uniqueName))
    	{
    		++countingIndex;
    		uniqueName = createUniqueName(baseName, countingIndex);
    	}
    	
    	return uniqueName;
    }
    
    /**
     * Just a handy little routine that maps the basename along with an increasing integer to a name.
     * Format is baseName (n)
     */
    private static String createUniqueName(String baseName, int uniqueIndex)
    {
    	return new StringBuffer().append(baseName).append(" (").append(uniqueIndex).append(')').toString();
    }
    
    /**
     * Escapes special characters in CMS "LIKE" queries such as %, [, ] and the quote char
     */
    private static String toCMSQueryLikeFriendlyName(String title)
    {
    	// Example: "50% [a]'s" becomes "50[%] [[]a[]]''s". The quote is doubled because the
    	// pattern sits inside a single-quoted literal.
    	StringBuffer escaped = new StringBuffer(title.length());
    	for(int i = 0; i < title.length(); i++)
    	{
    		escaped.append(escapeLikeChar(title.charAt(i)));
    	}
    	return escaped.toString();
    }
    
    private static String escapeLikeChar(char toEscape)
    {
    	switch(toEscape)
    	{
    	case '%':
    		return "[%]";
    	case '[':
    		return "[[]";
    	case ']':
    		return "[]]";
    	case '\'':
    		return "''";
    	default:
    		return Character.toString(toEscape);
    	}
    }
    
}
