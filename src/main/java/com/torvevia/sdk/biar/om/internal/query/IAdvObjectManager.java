/*
 * Extends the object manager with operations that take a query string. Two forms return an
 * iterator over matching managed objects, one of them with an extra enableFiles flag, and count
 * returns a number. Each may throw ParseException as well as OMException.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.OMException;

public interface IAdvObjectManager extends IObjectManager
{

  // Query *****************************************************************************************

  public abstract IManagedObjectIterator query(String query)
    throws OMException, ParseException;

  public abstract IManagedObjectIterator query(String query, boolean enableFiles)
    throws OMException, ParseException;

  // Convenience ***********************************************************************************

  public abstract int count(String query)
    throws OMException, ParseException;
}
