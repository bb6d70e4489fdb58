package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia AssociationInstance: an info object with no settings of its own.
 */
public interface IAssociationInstance extends IInfoObject
{
}
