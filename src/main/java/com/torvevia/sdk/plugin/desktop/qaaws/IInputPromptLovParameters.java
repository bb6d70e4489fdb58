/*
 * A plain java.util.List rather than an ISDKSet; add takes only a name.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import java.util.List;

public interface IInputPromptLovParameters
        extends List {
    public IInputPromptLovParameter add( String name );
}
