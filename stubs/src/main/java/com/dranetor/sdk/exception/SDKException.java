// Stand-in for the outside SDK: the checked exception of the SDK and its nested kinds.
package com.dranetor.sdk.exception;

import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Locale;

/**
 * The base of SDK failures. The stand-in's messages are English in every locale.
 */
public abstract class SDKException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected SDKException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public String getMessage(Locale locale)
    {
        return getMessage();
    }

    /**
     * No plug-in of this kind or prog ID is installed on the server.
     */
    public static class PluginNotFoundAtCMS extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public PluginNotFoundAtCMS(String kind)
        {
            super("The plugin " + kind + " was not found at the CMS.", null);
        }
    }

    /**
     * A plug-in factory makes no object for the requested client type.
     */
    public static class PluginNotFound extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public PluginNotFound(String progIdDotType)
        {
            super("The plugin " + progIdDotType + " was not found.", null);
        }
    }

    /**
     * A property the caller asked for is not in the object.
     */
    public static class PropertyNotFound extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public PropertyNotFound(String name)
        {
            super("The property " + name + " was not found.", null);
        }

        public PropertyNotFound(Integer id)
        {
            this(PropertyIDs.idToName(id));
        }
    }

    /**
     * An argument the server cannot use.
     */
    public static class InvalidArg extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public InvalidArg(String message)
        {
            super(message, null);
        }

        public InvalidArg()
        {
            this("The argument is not valid.");
        }

        public InvalidArg(int badValue)
        {
            this("The argument " + badValue + " is not valid.");
        }
    }

    /**
     * Another exception, passed through as an SDK exception.
     */
    public static class ExceptionWrapper extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public ExceptionWrapper(Throwable cause)
        {
            super(String.valueOf(cause.getMessage()), cause);
        }
    }

    /**
     * An unexpected failure.
     */
    public static class Unexpected extends SDKException
    {
        private static final long serialVersionUID = 1L;

        public Unexpected(Throwable cause)
        {
            super("An unexpected error occurred: " + (cause == null ? "" : cause.getMessage()), cause);
        }
    }
}
