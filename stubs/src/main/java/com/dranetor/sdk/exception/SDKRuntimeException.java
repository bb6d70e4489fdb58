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

    /**
     * A property the caller asked for is not in the object.
     */
    public static class PropertyNotFound extends SDKRuntimeException
    {
        private static final long serialVersionUID = 1L;

        public PropertyNotFound(String name)
        {
            super("The property " + name + " was not found.", null);
        }
    }

    /**
     * The object does not support the operation.
     */
    public static class InvalidOperation extends SDKRuntimeException
    {
        private static final long serialVersionUID = 1L;

        public InvalidOperation()
        {
            super("The operation is not supported by this object.", null);
        }
    }
}
