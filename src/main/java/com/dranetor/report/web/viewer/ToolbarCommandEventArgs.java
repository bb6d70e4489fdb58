/*
 * Carries a toolbar command for viewer events: the source, an action string, and an optional value
 * that stays null when the two-argument constructor is used.
 */
package com.dranetor.report.web.viewer;

public class ToolbarCommandEventArgs extends ViewerEventArgs
{
    private String action;
    private String value;
    
    public ToolbarCommandEventArgs(Object source, String action)
    {
        super(source);
        this.action = action;
    }
    
    public ToolbarCommandEventArgs(Object source, String action, String value)
    {
        super(source);
        this.action = action;
        this.value = value;
    }
    
    public String getAction() { return this.action; }
    public String getValue() { return this.value; }
}
