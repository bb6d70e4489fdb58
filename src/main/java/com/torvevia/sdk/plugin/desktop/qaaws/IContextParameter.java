/*
 * Read-only context parameter: name, ID, prompt type, value type and list of values.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import java.util.List;

public interface IContextParameter {
    public String getName();

    public String getId();

    public String getPromptType();

    public String getValueType();

    public List getValues();
}
