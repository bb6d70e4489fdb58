/*
 * Listener contract for before-content render events, with one callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderContentEventListener extends EventListener
{
	void beforeRenderContent(BeforeRenderContentEvent evt);
}
