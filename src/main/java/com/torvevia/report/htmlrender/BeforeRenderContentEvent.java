package com.torvevia.report.htmlrender;

public class BeforeRenderContentEvent extends RenderEventObjectBase
{
	/**
	 * Defaults to false, so getNeedRenderBodyTag reports false unless setNeedRenderBodyTag(true)
	 * is called.
	 */
	private boolean needRenderBodyTag = false;
	/**
	 * Null until setAddBeforeContent is called. The value is stored unchanged.
	 */
	private String addBeforeContent = null;
	public BeforeRenderContentEvent(Object objectRender)
	{
		super(objectRender);
	}
	/**
	 * @return the addBeforeContent
	 */
	public String getAddBeforeContent()
	{
		return addBeforeContent;
	}
	/**
	 * @return the needRenderBodyTag
	 */
	public boolean getNeedRenderBodyTag()
	{
		return needRenderBodyTag;
	}
	/**
	 * @param addBeforeContent the addBeforeContent to set
	 */
	public void setAddBeforeContent(String addBeforeContent)
	{
		this.addBeforeContent = addBeforeContent;
	}
	/**
	 * @param needRenderBodyTag the needRenderBodyTag to set
	 */
	public void setNeedRenderBodyTag(boolean needRenderBodyTag)
	{
		this.needRenderBodyTag = needRenderBodyTag;
	}
}
