/*
 * Declares no members, and IWebiPublications extends it alongside IInfoObject.
 */
package com.torvevia.sdk.plugin.desktop.webipublications;

public interface IWebiPublicationsBase
{
}
