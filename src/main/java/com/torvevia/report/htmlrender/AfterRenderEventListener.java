/*
 * Listener contract for after-render events, with a single callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface AfterRenderEventListener extends EventListener
{
	void afterRender(AfterRenderEvent evt);
}
