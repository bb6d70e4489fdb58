package com.torvevia.report.htmlrender;

/**
 * Attribute flags that a listener may switch before a tag is rendered. Only the id flag defaults
 * to false.
 */
public class BeforeRenderObjectTagEvent extends RenderEventObjectBase
{
	/**
	 * getNeedIdAttribute returns false unless setNeedIdAttribute(true) is called.
	 */
	private boolean needIdAttribute = false;
	/**
	 * Defaults to true, like the remaining flags. Each one reports true until its setter is called
	 * with false.
	 */
	private boolean needStyleAttribute = true;
	
	/**
	 * These two align flags are separate fields with separate setters. Changing one does not
	 * change the other.
	 */
	private boolean alwaysNeedAlignAttribute = true;
	private boolean needAlignAttributeWhenNoBorders = true;
	private boolean needEventAttribute = true;
	private boolean needPosSizeAttribute = true;
	
	public BeforeRenderObjectTagEvent(Object objectRender)
	{
		super(objectRender);
	}
	/**
	 * This overload also hands the writer to the base class. The other constructor passes only the
	 * render object.
	 */
	public BeforeRenderObjectTagEvent(Object objectRender, CrystalHtmlTextWriter writer)
	{
		super(objectRender,writer);
	}
	/**
	 * @return the alwaysNeedAlignAttribute
	 */
	public boolean getAlwaysNeedAlignAttribute()
	{
		return alwaysNeedAlignAttribute;
	}
	/**
	 * @return the needAlignAttributeWhenNoBorders
	 */
	public boolean getNeedAlignAttributeWhenNoBorders()
	{
		return needAlignAttributeWhenNoBorders;
	}
	/**
	 * @return the needEventAttribute
	 */
	public boolean getNeedEventAttribute()
	{
		return needEventAttribute;
	}
	/**
	 * @return the needIdAttribute
	 */
	public boolean getNeedIdAttribute()
	{
		return needIdAttribute;
	}
	/**
	 * @return the needPosSizeAttribute
	 */
	public boolean getNeedPosSizeAttribute()
	{
		return needPosSizeAttribute;
	}
	/**
	 * @return the needStyleAttribute
	 */
	public boolean getNeedStyleAttribute()
	{
		return needStyleAttribute;
	}
	/**
	 * @param alwaysNeedAlignAttribute the alwaysNeedAlignAttribute to set
	 */
	public void setAlwaysNeedAlignAttribute(boolean alwaysNeedAlignAttribute)
	{
		this.alwaysNeedAlignAttribute = alwaysNeedAlignAttribute;
	}
	/**
	 * @param needAlignAttributeWhenNoBorders the needAlignAttributeWhenNoBorders to set
	 */
	public void setNeedAlignAttributeWhenNoBorders(boolean needAlignAttributeWhenNoBorders)
	{
		this.needAlignAttributeWhenNoBorders = needAlignAttributeWhenNoBorders;
	}
	/**
	 * @param needEventAttribute the needEventAttribute to set
	 */
	public void setNeedEventAttribute(boolean needEventAttribute)
	{
		this.needEventAttribute = needEventAttribute;
	}
	/**
	 * @param needIdAttribute the needIdAttribute to set
	 */
	public void setNeedIdAttribute(boolean needIdAttribute)
	{
		this.needIdAttribute = needIdAttribute;
	}
	/**
	 * @param needPosSizeAttribute the needPosSizeAttribute to set
	 */
	public void setNeedPosSizeAttribute(boolean needPosSizeAttribute)
	{
		this.needPosSizeAttribute = needPosSizeAttribute;
	}
	/**
	 * @param needStyleAttribute the needStyleAttribute to set
	 */
	public void setNeedStyleAttribute(boolean needStyleAttribute)
	{
		this.needStyleAttribute = needStyleAttribute;
	}
	
}
