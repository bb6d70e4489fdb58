// Stand-in for the outside SDK: the errors of a commit (a collection of ICommitError).
package com.dranetor.sdk.occa.infostore;

import java.util.Collection;

public interface ICommitErrors extends Collection
{
}
