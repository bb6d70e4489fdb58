/*
 * Declares no members, and IWebiQueryWebPanel extends it together with IInfoObject.
 */
package com.torvevia.sdk.plugin.desktop.webiquerywebpanel;

public interface IWebiQueryWebPanelBase
{
}
