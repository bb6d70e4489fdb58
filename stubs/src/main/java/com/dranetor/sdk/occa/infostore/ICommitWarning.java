// Stand-in for the outside SDK: a commit warning.
package com.dranetor.sdk.occa.infostore;

import java.util.Locale;

public interface ICommitWarning
{
    String getLocalizedMessage(Locale locale);
}
