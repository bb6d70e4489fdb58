package com.torvevia.sdk.plugin.desktop.universe;

/**
 * Universe object. Declares no members of its own; IUniverse joins it with the info object and
 * universe reference contracts.
 */
public interface IUniverseBase
{
}
