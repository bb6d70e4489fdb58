/*
 * Render event passing the render object to its base class and holding one optional string, which
 * stays null until setAddAfterContent is called.
 */
package com.torvevia.report.htmlrender;

public class AfterRenderContentEvent extends RenderEventObjectBase
{
	private String addAfterContent = null;
	public AfterRenderContentEvent(Object objectRender)
	{
		super(objectRender);
	}
	/**
	 * @return the addAfterContent
	 */
	public String getAddAfterContent()
	{
		return addAfterContent;
	}
	/**
	 * @param addAfterContent the addAfterContent to set
	 */
	public void setAddAfterContent(String addAfterContent)
	{
		this.addAfterContent = addAfterContent;
	}
}
