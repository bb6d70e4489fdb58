/*
 * Empty interface with no members, extended by IFlash.
 */
package com.torvevia.sdk.plugin.desktop.flash;

public interface IFlashBase {

}
