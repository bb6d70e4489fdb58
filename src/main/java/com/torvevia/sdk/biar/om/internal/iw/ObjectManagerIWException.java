/*
 * Wraps a cause and passes every message, serialization and error-code query on to it. A cause
 * implementing IException supplies its own localized detail; any other cause supplies its
 * localized message or toString. The locale from construction is used whenever no locale is
 * passed.
 */
package com.torvevia.sdk.biar.om.internal.iw;

import com.torvevia.foundation.exception.IException;

import java.util.Locale;

/**
 * Class for reporting Object Manager exceptions
 * 
 * 
 */
public class ObjectManagerIWException extends Exception implements IException {
    private static final long serialVersionUID = 0;

    private Locale m_locale;

    public ObjectManagerIWException(Throwable cause) {
        super(cause);
        // Uses the JVM default for callers that have no session locale.
        m_locale = Locale.getDefault();
    }

    public ObjectManagerIWException(Throwable cause, Locale locale) {
        super(cause);
        m_locale = locale;
    }

    @Override
    public String getDetailMessage() {
        return getMessage(m_locale);
    }

    @Override
    public String getMessage() {
        return getMessage(m_locale);
    }

  
    public String serialize() {
        Throwable cause = getCause();
        // An IException cause serializes itself; any other cause is represented by its toString.
        if(cause instanceof IException) {
            IException max = (IException) cause;
            return max.serialize();
        }
        else {
            return cause.toString();
        }
    }

    public String getMessage(Locale locale) {
        Throwable cause = getCause();
        if(cause instanceof IException) {
            IException max = (IException) cause;
            return max.getDetailMessage(locale);
        }
        else {
            String sMsg = cause.getLocalizedMessage();
            // A null or empty message falls back to toString, which still names the exception
            // type.
            if(sMsg == null || sMsg.length() == 0) {
                sMsg = cause.toString();
            }
            return sMsg;
        }
    }

    public String getErrorCodeString() {
       Throwable cause = getCause();
        if(cause instanceof IException) {
            IException max = (IException) cause;
            return max.getErrorCodeString();
        }
        else {
            // Causes that are not IException carry no error code, so an empty string is returned.
            return "";
        }
    }

   
    public String getDetailMessage(Locale locale) {
        return getMessage(locale);
    }

}
