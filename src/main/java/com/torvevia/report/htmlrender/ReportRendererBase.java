/*
 * Writes an HTML page by firing four events in turn and writing the strings that listeners leave
 * in them. The order is before-render, before-content, the content from renderCredits,
 * after-content and after-render. Listeners of all kinds are kept in one list, and fireRenderEvent
 * picks the call to make from the event's type and the listener's type. fireRenderEvent also
 * dispatches the object, object-tag and drilldown events, which render itself never fires.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.CrystalCommandBuilder;
import com.torvevia.report.web.ICrystalCommandBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Base of the report renderers. It holds the render event listeners and fires each event to the
 * listeners of its kind; render writes the page between the page and content events, whose
 * answers (HTML and body tags, text at the beginning and end) it writes around the content.
 */
public class ReportRendererBase
{
	/**
	 * Holds listeners of any render kind. Duplicates are kept, so a listener added twice is called
	 * twice per event, and remove takes away one occurrence.
	 */
	private ArrayList listeners = new ArrayList();

	public ReportRendererBase()
	{
	}

	/**
	 * Adds a listener of one or more of the render listener kinds.
	 */
	public void addRenderEventListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public void removeRenderEventListener(EventListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * @return a new builder for a viewer command
	 */
	protected ICrystalCommandBuilder getCommandBuilder()
	{
		return new CrystalCommandBuilder();
	}

	/**
	 * Renders the page for the report object to the writer.
	 */
	public void render(Object reportObj, CrystalHtmlTextWriter writer) throws IOException
	{
		BeforeRenderEvent before = new BeforeRenderEvent(this);
		fireRenderEvent(before);
		// The same event's answer is read again after the content to write </html>, so the opening
		// and closing tags always come in pairs.
		if (before.getNeedRenderHTMLTag())
		{
			writer.write("<html>\r\n");
		}
		write(writer, before.getAddAtBeginning());

		BeforeRenderContentEvent beforeContent = new BeforeRenderContentEvent(this);
		fireRenderEvent(beforeContent);
		if (beforeContent.getNeedRenderBodyTag())
		{
			writer.write("<body>\r\n");
		}
		write(writer, beforeContent.getAddBeforeContent());

		// Runs after the before-content text and before the after-content event, so the content
		// sits inside the body tag.
		renderCredits(reportObj, writer);

		AfterRenderContentEvent afterContent = new AfterRenderContentEvent(this);
		fireRenderEvent(afterContent);
		write(writer, afterContent.getAddAfterContent());
		// Reuses beforeContent's flag instead of asking again, which keeps <body> and </body>
		// balanced.
		if (beforeContent.getNeedRenderBodyTag())
		{
			writer.write("</body>\r\n");
		}

		AfterRenderEvent after = new AfterRenderEvent(this);
		fireRenderEvent(after);
		write(writer, after.getAddAtEnd());
		if (before.getNeedRenderHTMLTag())
		{
			writer.write("</html>\r\n");
		}
	}

	/**
	 * Writes the credits panel; this base writes none.
	 */
	protected void renderCredits(Object reportObj, CrystalHtmlTextWriter writer) throws IOException
	{
	}

	/**
	 * Calls each listener of the event's kind, in the order they were added.
	 */
	protected void fireRenderEvent(EventObject evt)
	{
		// Iterates over a copy, so a listener may add or remove listeners while an event is fired
		// without a ConcurrentModificationException. The change counts from the next event.
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
		{
			Object listener = it.next();
			// Only the first matching branch runs for each listener, and an event of none of these
			// kinds reaches no one.
			if (evt instanceof BeforeRenderEvent && listener instanceof BeforeRenderEventListener)
				((BeforeRenderEventListener) listener).beforeRender((BeforeRenderEvent) evt);
			else if (evt instanceof BeforeRenderContentEvent && listener instanceof BeforeRenderContentEventListener)
				((BeforeRenderContentEventListener) listener).beforeRenderContent((BeforeRenderContentEvent) evt);
			else if (evt instanceof AfterRenderContentEvent && listener instanceof AfterRenderContentEventListener)
				((AfterRenderContentEventListener) listener).afterRenderContent((AfterRenderContentEvent) evt);
			else if (evt instanceof AfterRenderEvent && listener instanceof AfterRenderEventListener)
				((AfterRenderEventListener) listener).afterRender((AfterRenderEvent) evt);
			else if (evt instanceof BeforeRenderObjectEvent && listener instanceof BeforeRenderObjectEventListener)
				((BeforeRenderObjectEventListener) listener).beforeRenderObject((BeforeRenderObjectEvent) evt);
			else if (evt instanceof BeforeRenderObjectTagEvent && listener instanceof BeforeRenderObjectTagEventListener)
				((BeforeRenderObjectTagEventListener) listener).beforeRenderObjectTag((BeforeRenderObjectTagEvent) evt);
			else if (evt instanceof AfterRenderObjectEvent && listener instanceof AfterRenderObjectEventListener)
				((AfterRenderObjectEventListener) listener).afterRenderObject((AfterRenderObjectEvent) evt);
			else if (evt instanceof BeforeRenderDrilldownEvent && listener instanceof BeforeRenderDrilldownEventListener)
				((BeforeRenderDrilldownEventListener) listener).beforeRenderDrilldown((BeforeRenderDrilldownEvent) evt);
		}
	}

	private static void write(CrystalHtmlTextWriter writer, String text) throws IOException
	{
		// A null answer means there is nothing to add.
		if (text != null)
		{
			writer.write(text);
		}
	}
}
