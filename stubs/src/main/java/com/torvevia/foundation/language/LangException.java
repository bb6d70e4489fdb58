// Stand-in for the outside foundation framework: failure to read the installed languages.
package com.torvevia.foundation.language;

public class LangException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LangException(String message)
    {
        super(message);
    }
}
