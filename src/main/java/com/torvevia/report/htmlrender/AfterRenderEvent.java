package com.torvevia.report.htmlrender;

public class AfterRenderEvent extends RenderEventObjectBase
{
	/**
	 * Null until setAddAtEnd is called. The value is stored as given, with no check or trimming.
	 */
	private String addAtEnd = null;
	public AfterRenderEvent(Object objectRender)
	{
		super(objectRender);
	}
	/**
	 * @return the addAtEnd
	 */
	public String getAddAtEnd()
	{
		return addAtEnd;
	}
	/**
	 * @param addAtEnd the addAtEnd to set
	 */
	public void setAddAtEnd(String addAtEnd)
	{
		this.addAtEnd = addAtEnd;
	}
}
