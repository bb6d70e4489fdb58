package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia AssociationEnd: an info object with no settings of its own.
 */
public interface IAssociationEnd extends IInfoObject
{
}
