/*
 * A set of output parameters; add takes the name, ID and value type.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

public interface IOutputParameters
        extends ISDKSet {
    public IOutputParameter add( String name, String id, String valueType );
}
