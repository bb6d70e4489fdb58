/*
 * Holds the report's name, caption and tooltip for rendering with ReportInfoRenderer. Its restore,
 * save and event methods do nothing, so these values are neither stored in nor read from the
 * viewer session and no events are queued; they hold only what the setters give during this
 * object's life.
 */
package com.torvevia.report.web.state;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.Renderer;
import com.torvevia.report.web.session.ViewerSessionData;

/**
 * Carries the name, caption and tooltip of the report.
 * 
 */
public class ReportInfoState extends ViewPanel 
{

    public ReportInfoState() {
       // nothing yet
    }

    public void restoreState(ViewerSessionData session) {
    }

    public void queueModelEvents(IEventQueue eventQueue) 
    {
       // nothing yet
    }

    public void saveState(ViewerSessionData session) 
    {
       // nothing yet
    }
    
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	public Renderer getRenderer() {
        return new com.torvevia.report.web.render.ReportInfoRenderer();
    } // end getRenderer

    private String name;
	private String caption;
	private String tooltip;

} // end class ReportInfoState
