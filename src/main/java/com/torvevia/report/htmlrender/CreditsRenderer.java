/*
 * Builds and writes one HTML fragment: an absolutely positioned outer box from the top, left,
 * height and width fields, an inset clickable inner box, and an upward-scrolling list of names.
 * All four numbers start at zero, so their setters must run before renderCredits.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;

import java.io.IOException;

public class CreditsRenderer extends ReportRendererBase
{
    private int height = 0;
	private int width = 0;
	private int top = 0;
	private int left = 0;

	private String controlName = null;
	public String getControlName()
	{
		return controlName;
	}


	public int getHeight()
	{
		return height;
	}


	public int getLeft()
	{
		return left;
	}


	public int getTop()
	{
		return top;
	}


	public int getWidth()
	{
		return width;
	}


	protected void renderCredits(Object reportObj, CrystalHtmlTextWriter writer) throws IOException
	{
				
			
			// The whole fragment is built in memory and sent in a single write; numbers are
			// appended bare, with no unit suffix.
			StringBuffer sb = new StringBuffer();
			sb.append("<div style=\"position:absolute;top:");
			sb.append(getTop());
			sb.append(";left:");
			sb.append(getLeft());
			sb.append(";height:");
			sb.append(getHeight());
			sb.append(";width:");
			sb.append(getWidth());
			sb.append(";background-color:#006699;\">\r\n");
			
			// Inner box is inset by 50 on each side: top 10, left 20, height 300, width 400 give
			// 60, 70, 200 and 300. Height or width under 100 makes its size negative.
			sb.append ( "<div id=\"creditsDiv\" style=\"position:absolute;top:");
			sb.append(getTop()+50);
			sb.append(";left:");
			sb.append(getLeft()+50);
			sb.append(";height:");
			sb.append(getHeight()-100);
			sb.append(";width:");
			sb.append(getWidth()-100);
			sb.append(";background-color:#000000;cursor:hand\" ");
			sb.append( " onClick=\""	);
			
			// The pair is added before getCommandString is read, so the click command carries tb
			// with value return.
			ICrystalCommandBuilder builder =  this.getCommandBuilder();
			builder.addNameValuePair("tb", "return");
			sb.append(builder.getCommandString());
			// After that command, the handler stops the marquee by the id middle, which the next
			// tag must keep.
			sb.append(";document.getElementById('middle').stop();\">\r\n");
			sb.append("<marquee id=\"middle\" behavior=\"scroll\" direction=\"up\" loop=\"infinite\" ");
			sb.append("height=\"");
			sb.append(getHeight()-100);
		
	   		sb.append(	"\" style=\"color:#FFFFFF\">\r\n");
	   		sb.append(	"<div id=\"middleTier\" align=\"center\" style=\"font-size:24\">\r\n");
			sb.append(	"Those Responsible:  <br><br><br> \r\n" );
			sb.append(	"Alex Rivers<br>\r\n");
			sb.append("Jordan Hale<br>\r\n");
			sb.append("Casey Moran<br>\r\n");
			sb.append("Robin Tate<br>\r\n");
			sb.append("Taylor Brooks<br>\r\n");
			sb.append("Morgan Ellis<br>\r\n");
			sb.append("Jamie Stone<br>\r\n");
			sb.append("Riley Stone<br>\r\n");
			sb.append("Avery Lane<br>\r\n");
			sb.append("Quinn Lane<br>\r\n");
			sb.append("Drew Carter<br><br>\r\n");
			sb.append("Sam's team<br>\r\n");
			sb.append("Pat's team<br>\r\n");
			sb.append("</div>\r\n"	);
			sb.append("</marquee>\r\n");
			sb.append("</div>\r\n");
			sb.append("</div>\r\n"); 
			
				writer.write(sb.toString());
		
	}


	public void setControlName(String controlName)
	{
		this.controlName = controlName;
	}


	public void setHeight(int height)
	{
		this.height = height;
	}


	public void setLeft(int left)
	{
		this.left = left;
	}


	public void setTop(int top)
	{
		this.top = top;
	}


	public void setWidth(int width)
	{
		this.width = width;
	}

	
}
