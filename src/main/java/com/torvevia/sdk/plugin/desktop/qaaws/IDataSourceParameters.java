/*
 * A set of data source parameters; add takes the same five values IDataSourceParameter reads back.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

import java.util.List;

public interface IDataSourceParameters
        extends ISDKSet {
    public IDataSourceParameter add( String name, String className, String valueType, Object defaultValue, List values);
}
