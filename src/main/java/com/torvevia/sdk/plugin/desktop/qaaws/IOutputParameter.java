/*
 * Output parameter described only by name, ID and value type.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

public interface IOutputParameter {
    public String getName();

    public String getId();

    public String getValueType();
}
