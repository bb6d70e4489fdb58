// Stand-in for the outside common library: failure inside a library routine (e.g. a digest).
package com.dranetor.celib.exception;

public class SILibException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SILibException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
