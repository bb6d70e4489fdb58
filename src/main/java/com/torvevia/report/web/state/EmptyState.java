package com.torvevia.report.web.state;

import com.torvevia.report.web.session.ViewerSessionData;
import com.torvevia.report.web.shared.WebReportingException;

/**
 * State entry whose restore and save do nothing.
 * 
 */
public abstract class EmptyState extends ViewPanel {

	public void restoreState(ViewerSessionData session) throws WebReportingException 
	{
		// do nothing
	}

	public void saveState(ViewerSessionData session) throws WebReportingException 
	{
		// do nothing
	}

}
