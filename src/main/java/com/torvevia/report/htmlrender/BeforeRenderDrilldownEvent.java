package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * Extends EventObject directly, unlike the RenderEventObjectBase events. The value starts null.
 */
public class BeforeRenderDrilldownEvent extends EventObject
{
	private String value = null;
	/**
	 * EventObject throws IllegalArgumentException for a null source.
	 */
	public BeforeRenderDrilldownEvent(Object source)
	{
		super(source);
	}
	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
