/*
 * Report object value whose name, ID, type and formula can each be set, while the selected flag is
 * read-only.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

public interface IDataReportObjectValue {
    public String getName();

    public void setName( String name );

    public String getID();

    public void setID( String ID );

    public String getType();

    public void setType( String type );

    public String getFormulae();

    public void setFormulae( String formulae );

    public boolean isSelected();
}
