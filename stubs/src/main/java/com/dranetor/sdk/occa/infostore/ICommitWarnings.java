// Stand-in for the outside SDK: the warnings of a commit (a collection of ICommitWarning).
package com.dranetor.sdk.occa.infostore;

import java.util.Collection;

public interface ICommitWarnings extends Collection
{
}
