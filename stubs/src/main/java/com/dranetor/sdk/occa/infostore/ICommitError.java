// Stand-in for the outside SDK: one object's commit failure.
package com.dranetor.sdk.occa.infostore;

import java.util.Locale;
import java.util.Set;

public interface ICommitError
{
    /** a ServerExceptionCode value */
    int getExceptionCode();

    /** the IDs (Integer) of the objects concerned */
    Set getIDs();

    String getLocalizedMessage(Locale locale);
}
