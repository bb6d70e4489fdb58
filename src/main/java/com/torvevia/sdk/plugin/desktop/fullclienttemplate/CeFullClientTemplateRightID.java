package com.torvevia.sdk.plugin.desktop.fullclienttemplate;

/**
 *
 * Definitions for the right ID  for Full Client Template
 */
public class CeFullClientTemplateRightID {

}
