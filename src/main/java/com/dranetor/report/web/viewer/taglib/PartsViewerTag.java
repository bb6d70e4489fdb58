package com.dranetor.report.web.viewer.taglib;

import com.dranetor.report.web.viewer.CrystalReportPartsViewer;

import javax.servlet.jsp.JspException;

/**
 * JSP tag whose attribute setters forward to the CrystalReportPartsViewer made in createControl.
 * getPartsViewer casts to that type, so each setter depends on the control being one.
 */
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

    public void setShowHeadings(boolean flag)
    {
        getPartsViewer().setDisplayHeadings(flag);
    }

    public void setAllowDrillDown(boolean flag)
    {
        getPartsViewer().setEnableDrillDown(flag);
    }

    public void setEnableImageForMobileDevices(boolean flag)
    {
        getPartsViewer().setEnableImageForMobileDevices(flag);
    }

    public void setMobileDevicesCharset(String s)
    {
        getPartsViewer().setMobileDevicesCharset(s);
    }

    public void setBorder(boolean flag)
    {
        getPartsViewer().setHasBorder(flag);
    }

    public void setShowPageNavigationLinks(boolean flag)
    {
        getPartsViewer().setHasPageNavigationLinks(flag);
    }

    public void setPreserveLayout(boolean flag)
    {
        getPartsViewer().setPreserveLayout(flag);
    }

    public void setNumberOfRecords(int i)
        throws JspException
    {
        // Zero records is accepted; only negatives are rejected, wrapped in a JspException.
        if(i < 0)
        {
            throw new JspException(new IllegalArgumentException());
        } else
        {
            getPartsViewer().setRecordNumber(i);
            return;
        }
    }

    public void setTitle(String s)
        throws JspException
    {
        // A null or empty title hides the title. The previously set title text is left unchanged.
        if(s != null && s.length() > 0)
        {
            getPartsViewer().setReportTitle(s);
            getPartsViewer().setDisplayTitle(true);
        } else
        {
            getPartsViewer().setDisplayTitle(false);
        }
    }

    public void setRotateSections(boolean flag)
    {
        getPartsViewer().setRotateSections(flag);
    }

    public void setZoomPercentage(int i)
        throws JspException
    {
        // Zero is rejected as well as negatives, since a zoom of 0 percent has no meaning.
        if(i <= 0)
        {
            throw new JspException(new IllegalArgumentException());
        } else
        {
            getPartsViewer().setZoomFactor(i);
            return;
        }
    }
}
