/*
 * Input Lov parameter with a name and ID, plus a nested Lov ID and name.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

public interface IInputLovParameter {
    public String getName();

    public String getId();

    public String getNestedLovID();

    public String getNestedName();

}
