package com.torvevia.sdk.plugin.desktop.fullclientaddin;

/**
 * User level right IDs for a Full Client Add-in InfoObject.
 */
public class CeFullClientAddinRightID
{
}
