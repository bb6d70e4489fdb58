// Stand-in for the outside SDK: the logged-on user.
package com.dranetor.sdk.occa.security;

import com.dranetor.sdk.exception.SDKException;

import java.util.Locale;

public interface IUserInfo
{
    /** true when the user has no locale of its own */
    boolean isUserDefaultLocale() throws SDKException;

    Locale getLocale() throws SDKException;
}
