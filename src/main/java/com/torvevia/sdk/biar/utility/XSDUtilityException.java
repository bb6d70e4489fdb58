/*
 * Defines the exception types of the utility package: a protected base constructor forwards
 * message parameters and an optional cause to AbstractException, and each nested subclass names
 * one failure. Most subclasses carry no parameters and no cause, so the type alone identifies the
 * problem. The parameterised subclasses turn their input into a string array for the message.
 * QueryTemplate throws InvalidCMSQueryException when it cannot parse a query.
 */
package com.torvevia.sdk.biar.utility;

import com.dranetor.celib.exception.AbstractException;

public class XSDUtilityException extends AbstractException
{
    /**
     * Protected so that only the nested subclasses build instances; messageParams is null for the
     * no-argument subclasses, and e is null unless an exception is being wrapped.
     */
    protected XSDUtilityException(String[] messageParams, Exception e)
    {
        super(messageParams, e);
    }

    public static class ActionNotDetermined extends XSDUtilityException
    {
        public ActionNotDetermined()
        {
            super(null, null);
        }
    }
    
    public static class NoUserName extends XSDUtilityException
    {
        public NoUserName()
        {
            super(null, null);
        }
    }
    
    public static class NoPassword extends XSDUtilityException
    {
        public NoPassword()
        {
            super(null, null);
        }
    }
    
    public static class NoCMSName extends XSDUtilityException
    {
        public NoCMSName()
        {
            super(null, null);
        }
    }
    
    public static class NoAuthenticationMethod extends XSDUtilityException
    {
        public NoAuthenticationMethod()
        {
            super(null, null);
        }
    }
    
    public static class XMLValidationDuringImport extends XSDUtilityException
    {
        public XMLValidationDuringImport()
        {
            super(null, null);
        }
    }
    
    public static class NoQuery extends XSDUtilityException
    {
        public NoQuery()
        {
            super(null, null);
        }
    }

    public static class NoImportFileLoc extends XSDUtilityException
    {
        public NoImportFileLoc()
        {
            super(null, null);
        }
    }

    public static class NoExportFileLoc extends XSDUtilityException
    {
        public NoExportFileLoc()
        {
            super(null, null);
        }
    }
    
    public static class ExceptionWrapper extends XSDUtilityException
    {
        //NOTE: the messageparams passed in here are the class name of the
        //      wrapped exception and the localized message of the the wrapped exception 
        public ExceptionWrapper(Exception cause)
        {
            super(new String[]{cause.getClass().getName(), cause.getLocalizedMessage()}, cause);
        }
    }
    
    public static class InvalidCMSQueryException extends XSDUtilityException
    {
        public InvalidCMSQueryException(String query)
        {
            // The query exactly as passed to createQueryTemplate, before trimming, is the only
            // message parameter, so the message shows the text the caller supplied.
            super(new String[]{query}, null);
        }
    }
    
    public static class InvalidBiarFileVersion extends XSDUtilityException
    {
        public InvalidBiarFileVersion(int currentversion)
        {
            // The version number becomes the single string parameter; for example 3 becomes "3".
            super(new String[]{String.valueOf(currentversion)}, null);
        }
    }
}
