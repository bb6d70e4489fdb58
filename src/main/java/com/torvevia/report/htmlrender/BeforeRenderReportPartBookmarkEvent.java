package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * Extends EventObject, whose constructor rejects a null source with IllegalArgumentException. All
 * three strings start null.
 */
public class BeforeRenderReportPartBookmarkEvent extends EventObject
{
	/**
	 * The fields are protected, so a subclass can write them without going through the setters.
	 */
	protected String reportURI;
	/**
	 * @return the reportURI
	 */
	public String getReportURI()
	{
		return reportURI;
	}
	/**
	 * @return the objectName
	 */
	public String getObjectName()
	{
		return objectName;
	}
	/**
	 * @return the dataContext
	 */
	public String getDataContext()
	{
		return dataContext;
	}
	/**
	 * @param reportURI the reportURI to set
	 */
	public void setReportURI(String reportURI)
	{
		this.reportURI = reportURI;
	}
	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}
	/**
	 * @param dataContext the dataContext to set
	 */
	public void setDataContext(String dataContext)
	{
		this.dataContext = dataContext;
	}
	/**
	 * Declared after the accessors. Like reportURI, this field and dataContext are null until set.
	 */
	protected String objectName;
	protected String dataContext;
	public BeforeRenderReportPartBookmarkEvent(Object source)
	{
		super(source);
	}

}
