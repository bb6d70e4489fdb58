/*
 * Render event holding a type string that stays null until set; one constructor also hands a
 * CrystalHtmlTextWriter to the base class.
 */
package com.torvevia.report.htmlrender;

public class AfterRenderViewItemEvent extends RenderEventObjectBase
{
	private String type;
	public AfterRenderViewItemEvent(Object objectRender)
	{
		super(objectRender);
	}
	public AfterRenderViewItemEvent(Object objectRender, CrystalHtmlTextWriter writer)
	{
		super(objectRender,writer) ;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
