// Stand-in for the outside SDK: an info object that can be scheduled (its scheduling info is always there).
package com.dranetor.sdk.occa.infostore;

public interface ISchedulable
{
}
