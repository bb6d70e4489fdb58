/*
 * Listener contract for before-render events, with a single callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderEventListener extends EventListener
{
	void beforeRender(BeforeRenderEvent evt);
}
