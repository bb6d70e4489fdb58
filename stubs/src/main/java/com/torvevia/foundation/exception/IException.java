// Stand-in for the outside foundation framework: the common interface of localized exceptions.
package com.torvevia.foundation.exception;

import java.util.Locale;

/**
 * An exception whose text comes from a resource bundle in the caller's locale.
 */
public interface IException
{
    String getDetailMessage();

    String getDetailMessage(Locale locale);

    String getErrorCodeString();

    String getMessage(Locale locale);

    String serialize();
}
