/*
 * A set of input Lov parameters; add takes the four values the getters return.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

public interface IInputLovParameters extends ISDKSet {
    public IInputLovParameter add( String name, String id, String nestedLovID, String nestedName );
}
