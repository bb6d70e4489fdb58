// Stand-in for the outside SDK: a failure reported by the server, with the server's error code.
package com.dranetor.sdk.exception;

public class SDKServerException extends SDKException
{
    private static final long serialVersionUID = 1L;

    private final int m_code;

    public SDKServerException(int code, String message)
    {
        super(message, null);
        m_code = code;
    }

    /**
     * One of the ServerExceptionCode values.
     */
    public int getServerErrorCode()
    {
        return m_code;
    }
}
