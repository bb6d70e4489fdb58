// Stand-in for the outside server-admin framework: the config properties of one service on one server.
package com.torvevia.sdk.plugin.desktop.common;

/**
 * A handle the service admin hands out; its properties are read and staged through the admin.
 */
public interface IConfigProperties
{
}
