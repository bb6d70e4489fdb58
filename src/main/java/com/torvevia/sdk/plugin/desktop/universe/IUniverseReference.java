package com.torvevia.sdk.plugin.desktop.universe;

import com.dranetor.sdk.exception.SDKException;

import java.util.Set;

/**
 * An object that refers to universes.
 */
public interface IUniverseReference
{
    /**
     * The IDs of the universes the object refers to.
     */
    Set getReferencedUniverses() throws SDKException;
}
