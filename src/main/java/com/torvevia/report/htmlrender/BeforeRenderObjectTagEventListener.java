/*
 * Listener contract for before-render-object-tag events, with one callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderObjectTagEventListener extends EventListener
{
	void beforeRenderObjectTag(BeforeRenderObjectTagEvent evt);
}
