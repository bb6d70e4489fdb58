// Stand-in for the outside SDK: the unchecked exception of the SDK.
package com.dranetor.sdk.exception;

import java.util.Locale;

public class SDKRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SDKRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public String getMessage(Locale locale)
    {
        return getMessage();
    }
}
