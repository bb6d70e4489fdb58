/*
 * Tests the HTML report renderers' event model. AllKinds implements every listener interface,
 * records what it receives and fills in the page-level events. The first test renders a
 * CreditsRenderer and checks that the listener's contributions wrap the panel markup in the order
 * of the four page events. The second test fires each event kind directly through fireRenderEvent.
 * It checks that only listeners of the matching kind see it, that the events keep their values,
 * and that a removed listener hears nothing more.
 */
package com.torvevia.report.htmlrender;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

public class ReportRendererTest {

    /** One listener of every kind; it records each event it gets and answers the page events. */
    static class AllKinds implements BeforeRenderEventListener, BeforeRenderContentEventListener,
            AfterRenderContentEventListener, AfterRenderEventListener, BeforeRenderObjectEventListener,
            BeforeRenderObjectTagEventListener, AfterRenderObjectEventListener, BeforeRenderDrilldownEventListener {
        /**
         * Events are stored in arrival order, so tests can check the firing sequence by index.
         */
        final List<EventObject> got = new ArrayList<EventObject>();
        /**
         * Asking for the html tag and adding a head element forms the start of the expected page.
         */
        public void beforeRender(BeforeRenderEvent e) { got.add(e); e.setNeedRenderHTMLTag(true); e.setAddAtBeginning("<head></head>\r\n"); }
        public void beforeRenderContent(BeforeRenderContentEvent e) { got.add(e); e.setNeedRenderBodyTag(true); e.setAddBeforeContent("<h1>Sales</h1>\r\n"); }
        public void afterRenderContent(AfterRenderContentEvent e) { got.add(e); e.setAddAfterContent("<p>end of report</p>\r\n"); }
        public void afterRender(AfterRenderEvent e) { got.add(e); e.setAddAtEnd("<!-- rendered -->\r\n"); }
        public void beforeRenderObject(BeforeRenderObjectEvent e) { got.add(e); }
        public void beforeRenderObjectTag(BeforeRenderObjectTagEvent e) { got.add(e); }
        public void afterRenderObject(AfterRenderObjectEvent e) { got.add(e); }
        /**
         * The drilldown value is built from the event source, so a source of "Group1" gives
         * "drill:Group1".
         */
        public void beforeRenderDrilldown(BeforeRenderDrilldownEvent e) { got.add(e); e.setValue("drill:" + e.getSource()); }
    }

    @Test
    public void creditsRendererWritesItsPanelBetweenThePageEvents() throws Exception {
        CreditsRenderer renderer = new CreditsRenderer();
        renderer.setTop(10);
        renderer.setLeft(20);
        renderer.setHeight(300);
        renderer.setWidth(400);
        AllKinds listener = new AllKinds();
        renderer.addRenderEventListener(listener);
        StringWriter out = new StringWriter();
        // The string "report" is passed as the report being rendered; the output goes through the
        // HTML writer into the StringWriter.
        renderer.render("report", new CrystalHtmlTextWriter(out));

        String html = out.toString();
        // The inner creditsDiv sits 50 inside the outer box: top 10+50=60, left 20+50=70, height
        // 300-2*50=200 and width 400-2*50=300.
        assertTrue(html, html.startsWith("<html>\r\n<head></head>\r\n<body>\r\n<h1>Sales</h1>\r\n"
                + "<div style=\"position:absolute;top:10;left:20;height:300;width:400;background-color:#006699;\">\r\n"
                + "<div id=\"creditsDiv\" style=\"position:absolute;top:60;left:70;height:200;width:300;"));
        // Clicking the panel sets the query string to tb=return and stops the scrolling marquee
        // with id middle.
        assertTrue(html, html.contains(" onClick=\"location.search='tb=return';document.getElementById('middle').stop();\">\r\n"
                + "<marquee id=\"middle\" behavior=\"scroll\" direction=\"up\" loop=\"infinite\" height=\"200\" "));
        // Closing tags come in reverse order of opening, with the listener's after-content and
        // at-end texts placed before </body> and </html>.
        assertTrue(html, html.endsWith("</marquee>\r\n</div>\r\n</div>\r\n<p>end of report</p>\r\n</body>\r\n<!-- rendered -->\r\n</html>\r\n"));
        // Only the four page events reach the listener during this render; no object or drilldown
        // events are fired.
        assertEquals(4, listener.got.size());
        assertTrue(listener.got.get(0) instanceof BeforeRenderEvent);
        assertTrue(listener.got.get(1) instanceof BeforeRenderContentEvent);
        assertTrue(listener.got.get(2) instanceof AfterRenderContentEvent);
        assertTrue(listener.got.get(3) instanceof AfterRenderEvent);
        // Every page event points back to the renderer that fired it.
        for (EventObject e : listener.got) assertSame(renderer, ((RenderEventObjectBase) e).getObjectRender());
    }

    @Test
    public void eachListenerKindReceivesItsEventsWithTheirValues() {
        // The base renderer is used only as an event dispatcher here; nothing is rendered.
        ReportRendererBase renderer = new ReportRendererBase();
        AllKinds all = new AllKinds();
        final List<BeforeRenderEvent> pageOnly = new ArrayList<BeforeRenderEvent>();
        renderer.addRenderEventListener(all);
        renderer.addRenderEventListener(new BeforeRenderEventListener() {
            public void beforeRender(BeforeRenderEvent e) { pageOnly.add(e); }
        });

        BeforeRenderObjectEvent object = new BeforeRenderObjectEvent(renderer);
        object.setObject("Field1");
        object.setOnClickHandler("select('Field1')");
        BeforeRenderObjectTagEvent tag = new BeforeRenderObjectTagEvent(renderer, new CrystalHtmlTextWriter(new StringWriter()));
        tag.setNeedIdAttribute(true);
        AfterRenderObjectEvent after = new AfterRenderObjectEvent(renderer);
        after.setObject("Field1");
        // Unlike the others, this event's source is the string "Group1" rather than the renderer.
        BeforeRenderDrilldownEvent drill = new BeforeRenderDrilldownEvent("Group1");
        EventObject[] events = { object, tag, after, drill, new BeforeRenderEvent(renderer) };
        // Dispatch goes by event type: AllKinds receives all five events, but the page-only
        // listener receives just the BeforeRenderEvent.
        for (EventObject e : events) renderer.fireRenderEvent(e);

        assertEquals(5, all.got.size());
        assertSame(object, all.got.get(0));
        assertEquals("Field1", ((BeforeRenderObjectEvent) all.got.get(0)).getObject());
        assertEquals("select('Field1')", ((BeforeRenderObjectEvent) all.got.get(0)).getOnClickHandler());
        assertTrue(((BeforeRenderObjectTagEvent) all.got.get(1)).getNeedIdAttribute());
        assertNotNull(((BeforeRenderObjectTagEvent) all.got.get(1)).getWriter());
        assertEquals("Field1", ((AfterRenderObjectEvent) all.got.get(2)).getObject());
        assertSame(renderer, ((AfterRenderObjectEvent) all.got.get(2)).getObjectRender());
        // The listener wrote the value on the event object itself, so the test reads it from drill
        // rather than from got.
        assertEquals("drill:Group1", drill.getValue());
        assertEquals(1, pageOnly.size());

        renderer.removeRenderEventListener(all);
        renderer.fireRenderEvent(object);
        // The count stays at 5 because the removed listener no longer receives events.
        assertEquals(5, all.got.size());
    }
}
