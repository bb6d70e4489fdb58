/*
 * Maps JSP tag attributes onto a parts viewer. createControl installs a CrystalReportPartsViewer
 * as the control, and each attribute setter reaches it through getControl, casts it to that type
 * and forwards the value under the viewer's own property name. The cast means the control must be
 * a parts viewer when any setter runs. Numeric attributes are range-checked first, and a bad value
 * throws a JspException wrapping an IllegalArgumentException instead of reaching the viewer.
 */
package com.dranetor.report.web.viewer.taglib;

import com.dranetor.report.web.viewer.CrystalReportPartsViewer;

import javax.servlet.jsp.JspException;

public class PartsViewerTag extends ViewerBaseTag
{
    protected void createControl()
    {
        setControl(new CrystalReportPartsViewer());
    }

    private CrystalReportPartsViewer getPartsViewer()
    {
        return (CrystalReportPartsViewer)getControl();
    }

    public void setShowHeadings(boolean showHeadings)
    {
        getPartsViewer().setDisplayHeadings(showHeadings);
    }

    public void setAllowDrillDown(boolean allowDrillDown)
    {
        getPartsViewer().setEnableDrillDown(allowDrillDown);
    }

    public void setEnableImageForMobileDevices(boolean enableImageForMobileDevices)
    {
        getPartsViewer().setEnableImageForMobileDevices(enableImageForMobileDevices);
    }

    public void setMobileDevicesCharset(String mobileDevicesCharset)
    {
        getPartsViewer().setMobileDevicesCharset(mobileDevicesCharset);
    }

    public void setBorder(boolean border)
    {
        getPartsViewer().setHasBorder(border);
    }

    public void setShowPageNavigationLinks(boolean showPageNavigationLinks)
    {
        getPartsViewer().setHasPageNavigationLinks(showPageNavigationLinks);
    }

    public void setPreserveLayout(boolean preserveLayout)
    {
        getPartsViewer().setPreserveLayout(preserveLayout);
    }

    public void setNumberOfRecords(int numberOfRecords)
        throws JspException
    {
        // Zero records is accepted and only negative counts are rejected, so -1 throws while 0 is
        // passed to setRecordNumber.
        if(numberOfRecords < 0)
        {
            throw new JspException(new IllegalArgumentException());
        } else
        {
            getPartsViewer().setRecordNumber(numberOfRecords);
            return;
        }
    }

    public void setTitle(String title)
        throws JspException
    {
        // A null or empty title turns the title display off and leaves any earlier report title in
        // place; a non-empty title is stored and also switches the display on.
        if(title != null && title.length() > 0)
        {
            getPartsViewer().setReportTitle(title);
            getPartsViewer().setDisplayTitle(true);
        } else
        {
            getPartsViewer().setDisplayTitle(false);
        }
    }

    public void setRotateSections(boolean rotateSections)
    {
        getPartsViewer().setRotateSections(rotateSections);
    }

    public void setZoomPercentage(int zoomPercentage)
        throws JspException
    {
        // Unlike the record count, zero is rejected here too, so the zoom must be at least 1; for
        // example, 100 is passed to setZoomFactor as given.
        if(zoomPercentage <= 0)
        {
            throw new JspException(new IllegalArgumentException());
        } else
        {
            getPartsViewer().setZoomFactor(zoomPercentage);
            return;
        }
    }
}
