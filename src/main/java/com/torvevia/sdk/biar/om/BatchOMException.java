/*
 * Gathers the exceptions from a failed batch into one OMException whose message gives their count
 * and then lists each one's message, numbered from 1. A static initializer reads per-locale format
 * strings from the OMExceptionResources bundle into two shared maps, for every installed locale
 * plus the JVM default. getMessage and getDetailMessage map the caller's locale onto those maps
 * through getWorkingLocale, then append one formatted line per wrapped exception. rethrow throws a
 * new instance built from the same list.
 */
package com.torvevia.sdk.biar.om;

import com.torvevia.foundation.exception.CheckedException;
import com.torvevia.foundation.exception.IException;
import com.torvevia.foundation.language.LangException;
import com.torvevia.foundation.language.LangMgr;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.om.internal.resources.ResourceHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This wraps the bulk of all the exceptions thrown in a batch
 * operation of the Object model API methods.
 * <P>
 * The exceptions can be displayed using
 * <B>getMessage()</B> and <B>getExceptions()</B> methods.
 * <P>
 */
public class BatchOMException extends OMException {

	private static final long serialVersionUID = 0L;

    /**
     * SIMPLE_NAME is both the message ID passed to the superclass and the prefix of the "_message"
     * and "_detail" keys read in prefetchMessages.
     */
    private static final ILogger LOG = LoggerManager.getLogger(BatchOMException.class);    private static final String SIMPLE_NAME = ResourceHelper.getSimpleName(BatchOMException.class);
    /**
     * Locale-to-pattern maps, written only during class initialization and read afterwards by
     * getWorkingLocale and the two message methods.
     */
    private static HashMap s_errorMessages = new HashMap();
    private static HashMap s_errorDetails = new HashMap();

	/** Make sure we obtain the resources needed */
    static
    {
            // obtain installed locales
            HashSet locales = null;

            // If the installed locales cannot be obtained, locales stays null and only the default
            // locale is loaded below.
            try
            {
            	LangMgr lmgr = LangMgr.makeLangMgr(); 
            	locales = new HashSet(lmgr.getInstalledLocales());
            }
            catch (LangException e)
            {
            	LOG.error("BatchOMException<clinit>: cannot obtain installed locales");
            }

            if (locales != null)
            {
                Iterator localeIter = locales.iterator();

                while (localeIter.hasNext())
                {
                    Locale locale = (Locale) localeIter.next();

                    // A missing bundle or key for one locale is logged and skipped, so the
                    // remaining locales still load; the failing locale simply gets no map entry.
                    try
                    {
                        prefetchMessages(locale);
                    }
                    catch (MissingResourceException mre)
                    {
                        LOG.error("BatchOMException<clinit>: cannot obtain string, bundle com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources strID " + SIMPLE_NAME + " locale " + locale, mre);
                    }
                }
            }

            Locale defaultLocale = Locale.getDefault();

            // The default locale is loaded only when the installed set did not already cover it,
            // so no bundle is read twice for it.
            if (defaultLocale != null && (locales == null || !locales.contains(defaultLocale)))
            {
                try
                {
                    prefetchMessages(defaultLocale);
                }
                catch (MissingResourceException mre)
                {
                    LOG.info("BatchOMException<clinit>: cannot obtain string, bundle com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources strID " + SIMPLE_NAME + " locale " + defaultLocale, mre);
                }
        }
    }

    private static void prefetchMessages(Locale locale)
    {
        ResourceBundle bundle = ResourceBundle.getBundle("com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources", locale);
        // The message entry is stored before the detail key is read, so if only the detail key is
        // missing, that locale has a message pattern but no detail pattern.
        s_errorMessages.put(locale, bundle.getString(SIMPLE_NAME + "_message"));
        s_errorDetails.put(locale, bundle.getString(SIMPLE_NAME + "_detail"));
    }


	/**
	 * The constructor used by the Object model.
	 * 
	 * @param exceptions the list of the failed exceptions
	 */
	public BatchOMException (List exceptions)
    {
		// The exception count is the single message parameter. An empty list fails here on get(0),
		// a null list fails on size(), and a first element that is not an Exception fails the
		// cast.
		super("com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources",
              SIMPLE_NAME,
              new String[] { Integer.toString(exceptions.size()) },
              (Exception) exceptions.get(0)); // pick the first as the cause
		// Copying keeps later changes to the caller's list from altering this exception.
		m_exceptions = new ArrayList(exceptions);
	}

	/**
	 * Used by rethrow; the public constructor copies the list again.
	 */
	private BatchOMException (BatchOMException cause)
    {
		this(cause.m_exceptions);
	}

    /**
	 * Returns the list of exceptions for a failed batch operation.
	 * All the Throwable objects in the list are IException. <br>
	 * 
	 * @return a list of exceptions
	 */
	public List getExceptions () {
		return m_exceptions;
	}

    public String getMessage (Locale locale)
    {
        StringBuffer buffer = new StringBuffer();
        // An unknown locale resolves to a fallback, and the method returns null when the resolved
        // locale has no pattern, including when locale is null.
        Locale msgLocale = getWorkingLocale(locale);
        String format = (String) s_errorMessages.get(msgLocale);

        if (format == null)
        {
            return null;
        }

        buffer.append(super.getMessage(msgLocale));

        for (int i = 0; i < m_exceptions.size(); i++)
        {
        	buffer.append('\n');
        	IException e = ((IException) m_exceptions.get(i));
        	// Pattern argument {0} is the 1-based position and {1} the item's message; with three
        	// exceptions the lines carry 1, 2 and 3. Each element must be an IException or the
        	// cast fails.
        	buffer.append(MessageFormat.format(format, new Object [] {Integer.toString(i+1), e.getMessage(msgLocale)}));
        }

        return buffer.toString();
    }
    

    public String getDetailMessage (Locale locale)
    {
        StringBuffer buffer = new StringBuffer();
        Locale msgLocale = getWorkingLocale(locale);
        String format = (String) s_errorDetails.get(msgLocale);

        if (format == null)
        {
            return null;
        }

        // The detail text opens with the same superclass message header as getMessage.
        buffer.append(super.getMessage(msgLocale));

        for (int i = 0; i < m_exceptions.size(); i++)
        {
        	buffer.append('\n');
        	IException e = ((IException) m_exceptions.get(i));
        	buffer.append(MessageFormat.format(format, new Object [] {Integer.toString(i+1), e.getDetailMessage(msgLocale)}));
        }

        return buffer.toString();
    }

    private Locale getWorkingLocale (Locale locale)
    {
        // match partially
        Locale msgLocale = locale;

        // Resolution order is exact locale, then language only (fr_CA becomes fr), then
        // CheckedException.getMessageLocale(); only s_errorMessages is checked.
        if (msgLocale != null && !s_errorMessages.containsKey(msgLocale))
        {
            Locale loc = new Locale(msgLocale.getLanguage());

            if (s_errorMessages.containsKey(loc))
            {
                msgLocale = loc;
            }
            else
            {
                msgLocale = CheckedException.getMessageLocale();
            }
        }

        return msgLocale;
    }


    /* (non-Javadoc)
     * @see com.torvevia.sdk.biar.om.OMException#rethrow()
     */
    public void rethrow () throws OMException {
    	// A new instance is thrown, so its stack trace starts here while the list and cause stay
    	// the same.
    	throw new BatchOMException(this);
	}

	
	/** The list that contains the exceptions */
	private List m_exceptions;

}
