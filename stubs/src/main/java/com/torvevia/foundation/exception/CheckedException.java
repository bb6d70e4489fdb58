// Stand-in for the outside foundation framework: the checked exception with bundle-based messages.
package com.torvevia.foundation.exception;

import java.util.Locale;

/**
 * A checked exception whose message is the pattern "<strID>" of the bundle resourceID, formatted
 * with the message parameters; the detail message is the same text.
 */
public class CheckedException extends Exception implements IException
{
    private static final long serialVersionUID = 1L;

    private final String m_resourceID;
    private final String m_strID;
    private final String[] m_params;

    public CheckedException(String resourceID, String strID, String[] params, Throwable cause)
    {
        super(cause);
        m_resourceID = resourceID;
        m_strID = strID;
        m_params = params;
    }

    /**
     * The locale used by the methods that take none.
     */
    public static Locale getMessageLocale()
    {
        return Locale.getDefault();
    }

    protected String getResourceID()
    {
        return m_resourceID;
    }

    protected String getStrID()
    {
        return m_strID;
    }

    /**
     * The live parameter array: callers may rewrite elements before the message is formatted.
     */
    protected Object[] getCheckedExceptionMessageParams()
    {
        return m_params;
    }

    public String getMessage()
    {
        return getMessage(getMessageLocale());
    }

    public String getLocalizedMessage()
    {
        return getMessage();
    }

    public String getMessage(Locale locale)
    {
        return MessageHelper.format(getResourceID(), getStrID(), m_params, locale);
    }

    public String getDetailMessage()
    {
        return getDetailMessage(getMessageLocale());
    }

    public String getDetailMessage(Locale locale)
    {
        return MessageHelper.format(getResourceID(), getStrID(), m_params, locale);
    }

    public String getErrorCodeString()
    {
        return getStrID();
    }

    public String serialize()
    {
        return getClass().getName() + ": " + getMessage();
    }
}
