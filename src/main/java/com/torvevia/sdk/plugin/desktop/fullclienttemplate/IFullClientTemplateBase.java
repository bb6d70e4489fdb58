package com.torvevia.sdk.plugin.desktop.fullclienttemplate;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;

/**
 * A base interface that can be used to reference a Full Client Template Document 
 * ( regardless of location in the biplatform hierarchy ) 
 */

public interface IFullClientTemplateBase extends IFullClientBase {

}
