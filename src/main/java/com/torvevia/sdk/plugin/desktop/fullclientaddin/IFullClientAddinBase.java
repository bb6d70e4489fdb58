package com.torvevia.sdk.plugin.desktop.fullclientaddin;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;

/**
 * Defines the required properties for a Full Client Add-in InfoObject.
 */
public interface IFullClientAddinBase extends IFullClientBase
{
}
