package com.torvevia.report.htmlrender;

public class BeforeRenderEvent extends RenderEventObjectBase
{
	/**
	 * Defaults to false, so getNeedRenderHTMLTag reports false unless setNeedRenderHTMLTag(true)
	 * is called.
	 */
	private boolean needRenderHTMLTag = false;
	/**
	 * Null until setAddAtBeginning is called. The value is stored unchanged.
	 */
	private String addAtBeginning = null;
	public BeforeRenderEvent(Object objectRender)
	{
		super(objectRender);
	}
	/**
	 * @return the addAtBeginning
	 */
	public String getAddAtBeginning()
	{
		return addAtBeginning;
	}
	/**
	 * @return the needRenderHTMLTag
	 */
	public boolean getNeedRenderHTMLTag()
	{
		return needRenderHTMLTag;
	}
	/**
	 * @param addAtBeginning the addAtBeginning to set
	 */
	public void setAddAtBeginning(String addAtBeginning)
	{
		this.addAtBeginning = addAtBeginning;
	}
	/**
	 * @param needRenderHTMLTag the needRenderHTMLTag to set
	 */
	public void setNeedRenderHTMLTag(boolean needRenderHTMLTag)
	{
		this.needRenderHTMLTag = needRenderHTMLTag;
	}
}
