/*
 * Forwards text unchanged, because FilterWriter passes write, flush and close on to the wrapped
 * writer.
 */
package com.torvevia.report.htmlrender;

import java.io.FilterWriter;
import java.io.Writer;

/**
 * The writer the renderers write their HTML to; it passes the text on to the given writer.
 */
public class CrystalHtmlTextWriter extends FilterWriter
{
	public CrystalHtmlTextWriter(Writer out)
	{
		super(out);
	}
}
