/*
 * Carries the renderer as the event source and, optionally, the writer it writes to. Both are
 * fixed at construction.
 */
package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * Base of the render events: the source is the object that renders, and the writer (when the event
 * is given one) is where that object writes its markup, so a listener may write there too.
 */
public class RenderEventObjectBase extends EventObject
{
	private CrystalHtmlTextWriter writer = null;

	public RenderEventObjectBase(Object objectRender)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event has a
		// renderer.
		super(objectRender);
	}

	public RenderEventObjectBase(Object objectRender, CrystalHtmlTextWriter writer)
	{
		super(objectRender);
		this.writer = writer;
	}

	/**
	 * @return the object that renders, as given to the constructor
	 */
	public Object getObjectRender()
	{
		return getSource();
	}

	/**
	 * @return the writer, or null when the event was made without one
	 */
	public CrystalHtmlTextWriter getWriter()
	{
		return writer;
	}
}
