// Stand-in for the outside foundation framework: the unchecked exception with bundle-based messages.
package com.torvevia.foundation.exception;

import java.util.Locale;

/**
 * The unchecked counterpart of CheckedException: same bundle keys, same formatting.
 */
public class UncheckedException extends RuntimeException implements IException
{
    private static final long serialVersionUID = 1L;

    private final String m_resourceID;
    private final String m_strID;
    private final String[] m_params;

    protected UncheckedException(String resourceID, String strID, String[] params, Throwable cause)
    {
        super(cause);
        m_resourceID = resourceID;
        m_strID = strID;
        m_params = params;
    }

    public String getMessage()
    {
        return getMessage(CheckedException.getMessageLocale());
    }

    public String getLocalizedMessage()
    {
        return getMessage();
    }

    public String getMessage(Locale locale)
    {
        return MessageHelper.format(m_resourceID, m_strID, m_params, locale);
    }

    public String getDetailMessage()
    {
        return getDetailMessage(CheckedException.getMessageLocale());
    }

    public String getDetailMessage(Locale locale)
    {
        return MessageHelper.format(m_resourceID, m_strID, m_params, locale);
    }

    public String getErrorCodeString()
    {
        return m_strID;
    }

    public String serialize()
    {
        return getClass().getName() + ": " + getMessage();
    }
}
