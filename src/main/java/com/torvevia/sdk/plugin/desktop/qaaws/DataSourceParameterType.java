package com.torvevia.sdk.plugin.desktop.qaaws;

/**
 *
 * Defines the supported data source parameter types
 */
public class DataSourceParameterType {

    public final static String Numeric = "Numeric";
    /**
     * The value is "String", not "Character", so compare against the value, not the field name.
     */
    public final static String Character = "String";
    public final static String DateTime = "DateTime";
}
