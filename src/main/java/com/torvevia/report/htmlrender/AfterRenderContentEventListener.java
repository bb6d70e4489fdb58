/*
 * Listener contract for after-content render events, with one callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface AfterRenderContentEventListener extends EventListener
{
	void afterRenderContent(AfterRenderContentEvent evt);
}
