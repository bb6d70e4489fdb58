/*
 * A set of input parameters; add passes the same five values IInputParameter returns.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

public interface IInputParameters
        extends ISDKSet {
    public IInputParameter add( String name, String id, String promptType, String valueType, boolean indexAware );
}
