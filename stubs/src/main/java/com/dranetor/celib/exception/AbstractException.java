// Stand-in for the outside common library: the base of exceptions whose text is in a bundle per class.
package com.dranetor.celib.exception;

import com.torvevia.foundation.exception.CheckedException;

/**
 * The bundle is getResourceID() (by default the top-level class's path plus "Resources") and the
 * key is the given locID or else the simple name of the (nested) class.
 */
public abstract class AbstractException extends CheckedException
{
    private static final long serialVersionUID = 1L;

    private final String m_explicitResourceID;
    private final String m_locID;
    private final String[] m_messageParams;

    protected AbstractException(String[] messageParams, Exception cause)
    {
        this(null, null, messageParams, cause);
    }

    protected AbstractException(String resourceID, String locID, String[] messageParams, Exception cause)
    {
        super(resourceID, locID, messageParams, cause);
        m_explicitResourceID = resourceID;
        m_locID = locID;
        m_messageParams = messageParams;
    }

    protected String getResourceID()
    {
        if (m_explicitResourceID != null)
        {
            return m_explicitResourceID;
        }
        String resourceID = getClass().getName().replace('.', '/');
        int delim = resourceID.indexOf('$');
        if (delim != -1)
        {
            resourceID = resourceID.substring(0, delim);
        }
        return resourceID + "Resources";
    }

    protected String getStrID()
    {
        if (m_locID != null)
        {
            return m_locID;
        }
        String name = getClass().getName();
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    /**
     * The live parameter array.
     */
    public String[] getMessageParams()
    {
        return m_messageParams;
    }
}
