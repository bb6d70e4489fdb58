/*
 * Read-only report object: names, ID, type and formula, its universe, integer qualification and
 * expression type, and mandatory, filter block, extra filter and selected flags.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

public interface IDataReportObject {
    public String getName();

    public String getInternalName();

    public String getId();

    public String getType();

    public String getFormulae();

    public boolean isMandatory();

    public int getQualification();

    public String getUniverseName();

    public String getUniverseCUID();

    public boolean isFilterBlock();

    public int getExpressionType();

    public boolean isExtraFilter();

    public boolean isSelected();

}
