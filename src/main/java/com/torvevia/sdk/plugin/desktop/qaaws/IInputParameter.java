/*
 * Input parameter: name, ID, prompt type, value type and an index-aware flag.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

public interface IInputParameter {
    public String getName();

    public String getId();

    public String getPromptType();

    public String getValueType();

    public boolean getIndexAware();
}
