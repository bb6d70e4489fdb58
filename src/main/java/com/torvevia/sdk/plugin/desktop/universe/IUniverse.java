/*
 * Joins three interfaces into one universe contract, adding no members.
 */
package com.torvevia.sdk.plugin.desktop.universe;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IUniverse extends IInfoObject, IUniverseBase, IUniverseReference
{
}
