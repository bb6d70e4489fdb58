/*
 * A set of context parameters; add builds one from the five fields IContextParameter reads back.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

import java.util.List;

public interface IContextParameters extends ISDKSet {

    public IContextParameter add( String name, String id, String promptType, String valueType, List values );
}
