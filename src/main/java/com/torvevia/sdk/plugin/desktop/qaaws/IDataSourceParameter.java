/*
 * Read-only data source parameter: name, class name, value type, an untyped default value and a
 * value list.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import java.util.List;

/**
 *
 * Represents a Data Source Parameter object
 */
public interface IDataSourceParameter {

    public String getName();

    public String getClassName();

    public String getValueType();

    public Object getDefaultValue();

    public List getValues();
}
