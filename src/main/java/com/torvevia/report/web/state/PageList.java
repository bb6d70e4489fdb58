/*
 * Keeps the ordered list of report pages for the viewer, with one current page, and carries the
 * list through the viewer session. restoreState rebuilds the list from the session's page order
 * and restores full state only for the current page, while saveState writes the order back and
 * lets the current page save itself. addPage numbers unnumbered pages after the highest number
 * seen. applyViewName and keepFirstPage move the current page's setup and view state onto another
 * page, leaving the old page without them.
 */
package com.torvevia.report.web.state;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.RequestEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.session.ViewerSessionData;
import com.torvevia.report.web.shared.ReportViewComponentHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class PageList extends ViewPanel {

    /**
     * Ignores null; a page with no number gets maxPage + 1, so after pages 1 and 4 an unnumbered
     * page becomes 5, and the first page added while none is current becomes current.
     */
    public void addPage(Page page) 
    {
    	if(null == page)
    		return;
    	
    	if (null == page.getPageNumber())
    	{
    	    page.setPageNumber(new Integer(maxPage + 1));
    	}
    	
        if (maxPage < page.getPageNumber().intValue()) {
            maxPage = page.getPageNumber();
        }
        pages.add(page);
        
        /* Set the current page to the first page added. */
        if (this.currentPage == null) {
            this.currentPage = page;
        }
    }

    /**
     * Matches view names ignoring case; if none matches, a page with that name is created and
     * appended, so the result is its index rather than -1.
     */
    private int indexOfPage(String id) {
        final int count = pages.size();
        int index = -1;
        for (int i = 0; i < count; i++) 
        {
            final Page page = (Page)pages.get(i);
            if ((page.getViewName() != null) && page.getViewName().equalsIgnoreCase(id)) 
            {
                index = i;
                break;
            }
        }
        if (index < 0) 
        {
            //if page does not exist create a new one
            final Page newPage = new Page();
            newPage.setViewName(id);
            addPage(newPage);
            index = pages.indexOf(newPage);
        }
        return index;
    }

    public Page getPage(int i) {
        if (i < pages.size() && i >= 0) 
        {
            return (Page) pages.get(i);
        }
        return null;
    }

    /**
     * The clone is shallow: changing the returned list leaves this one alone, but the Page objects
     * are shared.
     */
    public ArrayList getPages() {
        return (ArrayList) pages.clone();
    }

    /**
     * Mark a Page as the current (visible) page
     */
    public void setCurrentPage(Page currentPage) {
        if (pages.indexOf(currentPage) != -1) 
        {
            this.currentPage = currentPage;
        }
    }

    /**
     * Get the current page
     */
    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * Expects a current page. An unnamed current page simply takes the session's view name;
     * otherwise the page with that name, created if missing, becomes current and takes over the
     * setup and view state, which the previous page loses.
     */
    public void applyViewName(ViewerSessionData session) 
    {
    	if (session == null)
    		return;
    	
        final String viewName = ReportViewComponentHelper.getViewName(session.getViewNameBase(), session.getViewNameQualifier());
        if (currentPage.getViewName() == null) {
            currentPage.setViewName(viewName);
        }
        else {
            final Page matchingPage = getPage(indexOfPage(viewName));
            if (matchingPage != this.currentPage) {
                matchingPage.setPageSetupState(this.currentPage.getPageSetupState());
                matchingPage.setPageViewState(this.currentPage.getPageViewState());
                this.currentPage.setPageSetupState((PageSetupState)null);
                this.currentPage
                        .setPageViewState((PageViewState)null);
            }
            this.setCurrentPage(matchingPage);
        }
        
        Integer pageNumber = currentPage.getPageNumber();
        if (pageNumber != null)
            session.setCurrentPageNumber(pageNumber.toString());
    }

    /**
     * Removes all the pages from the page list except page number 1,
     * moving the state of the current page onto it.
     */
    public void keepFirstPage(ViewerSessionData session) 
    {
        if(pages != null)
        {
            Page firstPage = null;
            for( ListIterator i = pages.listIterator(); i.hasNext(); )
            {
                Page page = (Page) i.next();
                Integer pageNumber = page.getPageNumber();
                if((pageNumber != null)&&(pageNumber.intValue() == 1))
                {
                    firstPage = page;    
                    // State moves only when a different page is current, and the session's current
                    // page number then points at page 1 so the next restore picks it.
                    if ((getCurrentPage() != null)&&getCurrentPage() != page)
                    {
                        firstPage.setPageSetupState(getCurrentPage().getPageSetupState());
                        firstPage.setPageViewState(getCurrentPage().getPageViewState());
                        getCurrentPage().setPageSetupState((PageSetupState)null);
                        getCurrentPage().setPageViewState((PageViewState)null);
                        if (session != null)
                            session.setCurrentPageNumber(firstPage.getPageNumber().toString());
                    }
                    break;
                }
            }
            // Nothing changes when no page is numbered 1; otherwise maxPage is reset to 1 and
            // re-adding through addPage makes page 1 the only and current page.
            if(firstPage != null)
            {
                pages.clear();
                this.currentPage = null;
                maxPage = 1;
                addPage(firstPage);
            }
        }
    }

    public com.torvevia.report.web.render.Renderer getRenderer() {
        return new com.torvevia.report.web.render.PageListRenderer();
    }

	public boolean isPageNavigation() {
		return pageNavigation;
	}

	public void queueModelEvents(IEventQueue eventQueue) 
	{
		if(null != eventQueue)
		{
			// The list's RequestEvent is queued before the current page's events; no other page
			// queues any.
			eventQueue.queueEvent(new RequestEvent(this));
			if(null != currentPage)
				currentPage.queueModelEvents(eventQueue);
		}
	}

	/**
	 * Restore the state of the page list
	 * 
	 * @throws WebReportingException
	 */
	public void restoreState(ViewerSessionData session) throws WebReportingException 
	{
		if(null == session)
			return;

		pageNavigation = session.isPageNavigation();
		pages.clear();
		
		JSONArray orderedPages = session.getPageOrder();
		if(null != orderedPages)
		{
			for(Iterator pageIt = orderedPages.iterator(); pageIt.hasNext();)
			{
				String sequence_temp = (String)pageIt.next();
				Page page = new Page();

				// For order ["1","3"] with current page "3", both pages get their number and view
				// name, but only page 3 gets fresh setup and view state filled from the session
				// and becomes current.
				if(null != sequence_temp)
				{
					page.setPageNumber(Integer.valueOf(sequence_temp));
					page.setViewName(session.getPageViewName(sequence_temp));
	                if (sequence_temp.equals(session.getCurrentPageNumber())) {
	                	page.setPageSetupState(new PageSetupState());
	                	page.setPageViewState(new PageViewState());
	                    page.restoreState(session);
	                    currentPage = page;
	                }
				}
				this.addPage(page);
			}
		}
		else
		{
			// With no saved order, a single page is restored from the session and numbered by
			// addPage.
			Page page = new Page();
        	page.setPageSetupState(new PageSetupState());
        	page.setPageViewState(new PageViewState());
            page.restoreState(session);
            addPage(page);
		}
	}

	/**
	 * Save the state of the page list
	 * 
	 * @throws WebReportingException
	 */
	public void saveState(ViewerSessionData session) throws WebReportingException 
	{
		session.setPageNavigation(pageNavigation);
		
		JSONArray orderedPages = new JSONArray();
		// Numbers are written in list order and unnumbered pages are left out, so restoreState
		// recreates the same order.
		for( ListIterator i = pages.listIterator(); i.hasNext(); )
        {
			final Page thisPage = (Page) i.next();
            Integer pageNumber = thisPage.getPageNumber();
            if(pageNumber != null)
            	orderedPages.add(pageNumber.toString());
        }
		session.setPageOrder(orderedPages);
		if(null != currentPage)
			currentPage.saveState(session);
	}

    // Report pages
    private ArrayList pages = new ArrayList();

    // The current report page
    private Page currentPage = null;

    // the highest page number
    private int maxPage = 0;

    private boolean pageNavigation = true;
}
