/*
 * Holds the page setup of a report page: margins, a changed flag, owner, item list, properties and
 * whether setup is included. Only the included flag travels to and from the viewer session;
 * margins and the other fields are neither written by saveState nor read by restoreState. Queuing
 * model events adds a ViewStateEvent for this object, and rendering uses PageSetupRenderer.
 */
package com.torvevia.report.web.state;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ViewStateEvent;
import com.torvevia.report.web.render.Renderer;
import com.torvevia.report.web.session.ViewerSessionData;
import com.torvevia.report.web.view.ViewOwner;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

import java.util.Hashtable;
import java.util.Vector;

/**
 * PageSetupState contains information about the page settings like margins.
 * 
 */
public class PageSetupState extends ViewPanel {
    
    /**
     * Constructor - sets default values
     */
    public PageSetupState() {
        // New instances start unchanged and included, with empty items and properties, and pass
        // DEFAULT_TIMEOUT and DEFAULT_LIMIT to the inherited setters.
        this.changed = false;
        this.included = true;
        items = new Vector();
        parent = null;
        properties = new Hashtable();
    
        this.setTimeout(DEFAULT_TIMEOUT);
        setLimit(DEFAULT_LIMIT);        
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Returns the live Vector, so items a caller adds go straight into this state.
     */
    public Vector getItems() {
        return items;
    }

    public ViewOwner getParent() {
        return parent;
    }

    public void setParent(ViewOwner parent) {
        this.parent = parent;
    }

    public Hashtable getProperties() {
        return properties;
    }

    /**
     * A null session leaves the included flag as it was.
     */
    public void restoreState(ViewerSessionData session) {
        if (session == null)
            return;
        
        setIncluded(session.isPageSetupIncluded());
        
    }

    public void queueModelEvents(IEventQueue eventQueue) 
    {
        eventQueue.queueEvent(new ViewStateEvent(this));
    }

    public void saveState(ViewerSessionData session) 
    {
        if (session == null)
            return;
        
        session.setPageSetupIncluded(included);
    }
    
    public Renderer getRenderer() {
        return new com.torvevia.report.web.render.PageSetupRenderer();
    } // end getRenderer
    
    public void setIncluded(boolean included) {
    	this.included = included;
    }
    
    public boolean isIncluded()
    {
        return this.included;
    }

	public PageMargins getMargins() {
		return margins;
	}

	public void setMargins(PageMargins margins) {
		this.margins = margins;
	}
	
    private static final int DEFAULT_LIMIT = 500;
    private static final int DEFAULT_TIMEOUT = 600;
    
    // true if there have been any changes to the view
    private boolean changed;

    private Vector items;

    // A reference to the object which owns this one
    private ViewOwner parent;

    // Report page setup properties
    private Hashtable properties;

	/**
	 * Defaults to true; the only field carried through the session.
	 */
	private boolean included; 
	
	private PageMargins margins;    
} // end class PageSetupState
