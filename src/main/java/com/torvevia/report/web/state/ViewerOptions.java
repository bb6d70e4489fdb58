package com.torvevia.report.web.state;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ViewerOptionsEvent;
import com.torvevia.report.web.render.Renderer;
import com.torvevia.report.web.session.ViewerSessionData;

/**
 * Viewer Options contains the set of properties that a user may change.
 * 
 */
public class ViewerOptions extends ViewPanel {
    
    /**
     * By default every panel and button shows except export; the viewer is neither pinned nor
     * docked and zoomLevel is 0.
     */
    public ViewerOptions() {
        navigation = true;
        groupTree = true;
        parameters = true;
        printButton = true;
        export = false;
        refresh = true;
        search = true;
        zoom = true;
        help = true;
        pageInfo = true;
        status = true;
        pinned = false;
        docked = false;
        title = null;
        zoomLevel = 0;
        toolbarId = "_toptoolbar";
    } // end constructor

    /**
     * Navigation keeps its current value and is not read here. Pinned, docked, title, zoomLevel
     * and toolbarId never go through the session.
     */
    public void restoreState(ViewerSessionData session) {
        if (session == null)
            return;
        // restore the view options from the session
        setSearch(session.isShowSearch());
        setParameters(session.isShowParameters());
        setPrintButton(session.isShowPrintButton());
        setZoom(session.isShowZoom());
        setHelp(session.isShowHelp());
        setStatus(session.isShowStatus());
        setGroupTree(session.isShowGroupTree());
        setPageInfo(session.isShowPageInfo());
        setExport(session.isShowExport());
        setRefresh(session.isShowRefresh());
    }
    
    public void queueModelEvents(IEventQueue eventQueue) 
    {
        // The queue must not be null.
        eventQueue.queueEvent(new ViewerOptionsEvent(this));
    } // end queueModelEvents

    /**
     * A null session is ignored. Writes the eleven visibility flags, including navigation.
     */
    public void saveState(ViewerSessionData session) 
    {
        if (session == null)
            return;
        
        session.setShowNavigation(navigation);
        session.setShowSearch(search);
        session.setShowParameters(parameters);
        session.setShowPrintButton(printButton);
        session.setShowZoom(zoom);
        session.setShowHelp(help);
        session.setShowStatus(status);
        session.setShowGroupTree(groupTree);
        session.setShowPageInfo(pageInfo);
        session.setShowExport(export);
        session.setShowRefresh(refresh);
    }

	public boolean isSearch() {
		return search;
	}

	public boolean isParameters() {
		return parameters;
	}

    public boolean isPrintButton() {
        return printButton;
    }

    public boolean isGroupTree() {
        return groupTree;
    }

    public boolean isPageInfo() {
		return pageInfo;
	}
    
    public boolean isExport() {
        return export;
    }
    
    public boolean isRefresh() {
        return refresh;
    }

    public boolean isZoom() {
		return zoom;
	}

	public boolean isHelp() {
		return help;
	}
    
    public boolean isStatus() {
        return status;
    }

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void setParameters(boolean parameters) {
		this.parameters = parameters;
	}

    public void setStatus(boolean statusFlag) {
        status = statusFlag;
    }

    public void setGroupTree(boolean groupTree) {
        this.groupTree = groupTree;
    }

    public void setPageInfo(boolean pageInfo) {
		this.pageInfo = pageInfo;
	}
    
    public void setExport(boolean export) {
        this.export = export;
    }
    
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setPrintButton(boolean printButton) {
        this.printButton = printButton;
    }

    public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}

	public void setHelp(boolean help) {
		this.help = help;
	}

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isNavigation() {
		return navigation;
	}

	public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }

    public Renderer getRenderer() {
        return new com.torvevia.report.web.render.ViewerOptionsRenderer();
    } // end getRenderer

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	public String getToolbarId() {
		return toolbarId;
	}
	
	public void setToolbarId(String toolbarId) {
		this.toolbarId = toolbarId;
	}
	
	
	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isDocked() {
		return docked;
	}

	public void setDocked(boolean docked) {
		this.docked = docked;
	}


	// tells whether the navigationPane was visible
    private boolean navigation;

    // tells whether the group tree was visible
    private boolean groupTree;

    // tells whether parameters panel was visible
    private boolean parameters;

    // tells whether the print button is visible
    private boolean printButton;

    // tells whether the export pane is visible
    private boolean export;

    // tells whether refresh is visible
    private boolean refresh;

    // tells whether find panel was visible
    private boolean search;

    // tells whether page info panel was visible
    private boolean pageInfo;

    // tells whether the zoom widget is visible
    private boolean zoom;

    // tells whether the help button is visible
    private boolean help;

    // tells whether the status bar is visible
    private boolean status;
    
    // the title of the report
	private String title;
	
	/**
	 * indicates whether the viewer has pinned state
	 */
	private boolean pinned;
	
	/**
	 * indicates whether the viewer is in docked mode
	 */
	private boolean docked;
		
	// the zoomLevel applied by default
	private int zoomLevel;
	
	private String toolbarId;

} // end class ViewerOptions
