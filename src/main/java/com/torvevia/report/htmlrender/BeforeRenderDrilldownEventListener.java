/*
 * Listener contract for before-drilldown render events, with one callback method.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderDrilldownEventListener extends EventListener
{
	void beforeRenderDrilldown(BeforeRenderDrilldownEvent evt);
}
