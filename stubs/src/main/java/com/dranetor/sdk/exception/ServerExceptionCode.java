// Stand-in for the outside SDK: the server's error codes.
package com.dranetor.sdk.exception;

public final class ServerExceptionCode
{
    /** logon refused: no such user or a wrong password */
    public static final int ERROR_LOGON_FAILED = 10503;
    /** logon refused: the authentication type is not enabled */
    public static final int ERROR_LOGON_AUTHENTICATION = 10504;
    /** another object has this name under the same parent */
    public static final int ERROR_INFOSTORE_OBJECT_DUP_NAME = 17041;
    /** the object's parent does not exist */
    public static final int ERROR_INFOSTORE_OBJECT_PARENT = 17042;
    /** the object was changed or removed by another commit */
    public static final int ERROR_INFOSTORE_OBJECT_NOT_FOUND = 17043;

    private ServerExceptionCode()
    {
    }
}
