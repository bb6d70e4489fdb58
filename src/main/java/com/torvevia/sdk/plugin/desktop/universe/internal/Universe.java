/*
 * Treats a universe as an info object whose universe references are its own ID. The inherited
 * AbstractInfoObject supplies that ID, and getReferencedUniverses rebuilds a one-element set from
 * it on every call, so nothing is cached.
 */
package com.torvevia.sdk.plugin.desktop.universe.internal;

import com.torvevia.sdk.plugin.desktop.universe.IUniverse;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Universe info object. It adds no settings to the common info object properties.
 */
class Universe extends AbstractInfoObject implements IUniverse
{
    /**
     * Package-private, so instances come from UniverseFactory.
     */
    Universe()
    {
    }

    /**
     * The universes an object refers to, as a set of IDs. A universe refers to itself only.
     */
    public Set getReferencedUniverses() throws SDKException
    {
        // A new set is built on each call, so a caller that changes it leaves the object
        // untouched; e.g. an object with ID 42 gives the set {42}.
        Set ids = new HashSet();
        ids.add(new Integer(getID()));
        return ids;
    }
}
