// Stand-in for the outside SDK: a collection of SDK elements kept in a property bag.
package com.dranetor.sdk.properties;

import java.util.Collection;

/**
 * A collection, not a java.util.Set: some implementations are lists.
 */
public interface ISDKSet extends Collection
{
}
