/*
 * Listener contract for before-render-object events, with one callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderObjectEventListener extends EventListener
{
	void beforeRenderObject(BeforeRenderObjectEvent evt);
}
