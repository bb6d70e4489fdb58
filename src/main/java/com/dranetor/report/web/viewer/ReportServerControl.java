package com.dranetor.report.web.viewer;

import com.torvevia.report.web.ViewerOptions;
import com.torvevia.report.web.event.RefreshEvent;
import com.torvevia.report.web.event.SelectionEvent;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.state.RefreshMode;
import com.torvevia.report.web.state.ViewerContext;
import com.dranetor.report.web.ServerControl;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.EventObject;
import java.util.HashMap;
import java.util.TooManyListenersException;

/**
 * Report control whose settings live almost entirely in the viewer state reached through
 * getViewer(). They follow that state rather than this object. Only the enterprise logon is held
 * in a field here.
 */
public class ReportServerControl extends ServerControl {

	/**
	 * Key to retrieve the ReportSourceChangeEventListener object from the
	 * HashMap of event listeners
	 */
	private static Object reportSourceChangeKey = new Object();

	/**
	 * Enterprise logon object, which can be null.
	 */
	private Object enterpriseLogon = null;

	/**
	 * Constructor.
	 */
	public ReportServerControl() {
		super();
		// Both constructors set PROMPT refresh mode after the superclass has built the viewer
		// context. The viewer does not exist before super() returns, so the step cannot move
		// earlier.
		getViewer().setRefreshMode(RefreshMode.PROMPT);
	}

	/**
	 * Creates a new instance with the given viewer context and options.
	 */
	ReportServerControl(ViewerContext viewerContext, ViewerOptions options) {
		super(viewerContext, options);
		getViewer().setRefreshMode(RefreshMode.PROMPT);
	}

	/**
	 * Adds a listener that will be notified in case navigation to a bookmark on
	 * another ReportPart is done and the report part needs to be recreated.
	 */
	public void addReportPartBookmarkNavigationEventListener(
			IReportPartBookmarkNavigationEventListener iReportPartBookmarkNavigationEventListener)
			throws TooManyListenersException {
		// Only one bookmark navigation listener is allowed, keyed by the interface's class object.
		// A second add throws with a localized message instead of replacing the first listener.
		if (getEventListeners().get(
				IReportPartBookmarkNavigationEventListener.class) == null) {
			getEventListeners()
					.put(
							IReportPartBookmarkNavigationEventListener.class,
							iReportPartBookmarkNavigationEventListener);
		} else {
			throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_ReportPartBookmarkNavigationEvent", getLocale()));
		}
	}

	public void addReportSourceChangeEventListener(
			ReportSourceChangeEventListener reportSourceChangeEventListener) {
		// Unlike the bookmark navigation listener, a second add here replaces the earlier listener
		// without any error.
		getEventListeners().put(reportSourceChangeKey,
				reportSourceChangeEventListener);
	}

	public void dispose() {
		// Disposal is delegated entirely to the viewer context.
		ViewerContext viewerContext = getViewer();
		viewerContext.dispose();
	}

	/**
	 * Returns a ConnectionInfos object that contains information on any
	 * database required to run the report.
	 * 
	 * @return ConnectionInfos that contains information on any database
	 *         required to run the report.
	 * @throws ReportSDKExceptionBase -
	 *             thrown if an error occurs when attempting to return
	 *             ConnectionInfo objects
	 */
	public ConnectionInfos getDatabaseLogonInfos()
			throws ReportSDKExceptionBase {
		// Stored connection infos take precedence. Only when none are stored (null or empty) are
		// they fetched from the manager, with false as the second argument.
		ConnectionInfos connectionInfos = getViewer().getConnectionInfosManager().getStoredConnectionInfos(getViewer().getViewerState());
		if (connectionInfos == null || connectionInfos.size() == 0) {
			connectionInfos = getViewer().getConnectionInfosManager().getConnectionInfos(getViewer().getViewerState(), false);
		}
		// The result is written back, so this getter can change state. The write is skipped when
		// the viewer state is read-only.
		setDatabaseLogonInfos(connectionInfos);
		return connectionInfos;
	}

	/**
	 * Returns the enterprise logon object.
	 * 
	 * @return Returns Object.
	 */
	public Object getEnterpriseLogon() {
		return enterpriseLogon;
	}

	/**
	 * Retrieves the map of event listeners
	 * 
	 * @return HashMap of the event listeners
	 */
	protected HashMap getEventListeners() {
		// Listeners are kept in the viewer state, so they share its lifetime rather than this
		// control's.
		return getViewer().getViewerState().getEventListeners();
	}

	/**
	 * Returns a Fields object that contains information on any parameters in
	 * the report.
	 * 
	 * @return Fields object that contains information on any parameters in the
	 *         report.
	 * @throws ReportSDKExceptionBase -
	 *             thrown if an error occurs when attempting to return
	 *             ParameterFields
	 */
	public Fields getParameterFields() throws ReportSDKExceptionBase {
		// Same stored-first fallback as getDatabaseLogonInfos, but the result is not written back.
		Fields fields = getViewer().getParameterFieldsManager().getStoredParameterFields(getViewer().getViewerState());
		if (fields == null || fields.size() == 0) {
			fields = getViewer().getParameterFieldsManager().getParameterFields(getViewer().getViewerState(), false);
		}
		return fields;
	}

	/**
	 * Returns the report source
	 * 
	 * @return the report source
	 * @throws ReportSDKExceptionBase -
	 *             thrown if an error occurs when attempting to return
	 *             ReportSource
	 */
	public IReportSource getReportSource() throws ReportSDKExceptionBase {
		return getViewer().getViewerState().getReportSource();
	}

	/**
	 * Gets the classname of IReportSourceFactory object that creates the report
	 * source.
	 * 
	 * @return IReportSourceFactory object classname string.
	 */
	public String getReportSourceClassFactoryName() {
		return getViewer().getViewerState().getReportSourceClassFactoryName();
	}

	/**
	 * Returns the selection formula used for the report. The selection formula
	 * is a query string used to filter based on the values of any data field in
	 * the report.
	 * 
	 * @return the selection formula used for the report.
	 * @throws ReportSDKExceptionBase -
	 *             thrown if an error occurs when attempting to return the
	 *             selection formula
	 */
	public String getSelectionFormula() throws ReportSDKExceptionBase {
		return getViewer().getViewerState().getSelectionFormula();
	}

	/**
	 * Returns the view time selection formula. The view time selection formula
	 * is a query string used to filter based on the values of any data field in
	 * the report.
	 * 
	 * @return the view time selection formula used for the report.
	 */
	public String getViewTimeSelectionFormula() {
		return getViewer().getViewerState().getViewTimeSelectionFormula();
	}

	/**
	 * Returns the style sheet file name.
	 * 
	 * @return style sheet file name
	 */
	public String getStyleSheetFileName() {
		return getViewer().getViewerState().getStyleSheetFileName();
	}

	/**
	 * Returns true if the logon prompt is enabled.
	 * 
	 * @return returns true if the logon prompt is enabled.
	 */
	public boolean isEnableLogonPrompt() {
		return getViewer().getViewerState().isEnableLogonPrompt();
	}

	/**
	 * Gets the Enable parameter prompt.
	 * 
	 * @return returns true if the parameter prompt is enabled.
	 */
	public boolean isEnableParameterPrompt() {
		return getViewer().getViewerState().isEnableParameterPrompt();
	}

	/**
	 * Gets the Reuse parameter values on report refresh.
	 * 
	 * @return returns true if parameter values should be reused when the user
	 *         refreshes the report.
	 */
	public boolean isReuseParameterValuesOnRefresh() {
		return getViewer().getParameterFieldsManager().isReuseParameterValuesOnRefresh();
	}

	/**
	 * Navigates the report to the target drill down tab or bookmark.
	 * 
	 * @param drillDownTabName
	 *            - drill down tab name
	 * @param bookmarkName
	 *            - bookmark name
	 */
	public void navigateTo(String drillDownTabName, String bookmarkName) {
		SelectionEvent selectionEvent = new SelectionEvent(this, null,
				drillDownTabName, bookmarkName);
		// Navigation happens only through the fired event, so the outcome depends on how the
		// viewer handles SelectionEvent.
		getViewer().fireEvent(selectionEvent);
	}

	/**
	 * Refreshes the report.
	 */
	public void refresh() {
		RefreshEvent refreshEvent = new RefreshEvent(this);
		getViewer().fireEvent(refreshEvent);
	}

	/**
	 * Removes a listener that wants to be notified in case navigation to a
	 * bookmark on another ReportPart is done and the report part needs to be
	 * recreated.
	 */
	public void removeReportPartBookmarkNavigationEventListener() {
		getEventListeners().remove(
				IReportPartBookmarkNavigationEventListener.class);
	}

	/**
	 * Public alias of removeReportPartBookmarkNavigationEventListener, so both names remove the
	 * same listener.
	 */
	public void removeReportPartBookmarkNavigationEventListenerr() {
		removeReportPartBookmarkNavigationEventListener();
	}

	public void removeReportSourceChangeEventListener() {
		getEventListeners().remove(reportSourceChangeKey);
	}

	/**
	 * Sets database log on information. This should contain the connection info
	 * for the report on this property.
	 * 
	 * @param connectionInfos -
	 *            connection information to the database
	 */
	public void setDatabaseLogonInfos(ConnectionInfos connectionInfos) {
		// Guarded setters return silently when read-only, dropping the value without error. The
		// prompt, style sheet, factory name, reuse flag and DPI setters have no such guard.
		if (getViewer().getViewerState().isReadOnly()) {
			return;
		}
		getViewer().getConnectionInfosManager().setConnectionInfos(connectionInfos);
	}

	/**
	 * Sets a boolean to indicate whether to enable prompt for logon.
	 * 
	 * @param enableLogonPrompt -
	 *            logon prompt
	 */
	public void setEnableLogonPrompt(boolean enableLogonPrompt) {
		getViewer().getViewerState().setEnableLogonPrompt(enableLogonPrompt);
	}

	/**
	 * Sets the Enable parameter prompt, which determines whether the parameter
	 * page is presented to the user.
	 * 
	 * @param enableParameterPrompt -
	 *            parameter prompt
	 */
	public void setEnableParameterPrompt(boolean enableParameterPrompt) {
		getViewer().getViewerState().setEnableParameterPrompt(enableParameterPrompt);
	}

	/**
	 * Sets the enterprise logon object.
	 * 
	 * @param enterpriseLogon -
	 *            enterprise logon
	 */
	public void setEnterpriseLogon(Object enterpriseLogon) {
		this.enterpriseLogon = enterpriseLogon;
	}

	/**
	 * Sets the Parameter Field Information
	 * 
	 * @param fields -
	 *            parameter fields
	 */
	public void setParameterFields(Fields fields) {
		if (getViewer().getViewerState().isReadOnly()) {
			return;
		}
		getViewer().getParameterFieldsManager().setParameterFields(fields);
	}

	/**
	 * Sets the report source, given either as an IReportSource or as a
	 * String, and notifies the report source change listener.
	 * 
	 * @param reportSource -
	 *            report source
	 * @throws ReportSDKExceptionBase -
	 *             thrown if an error occurs when setting the report source
	 */
	public void setReportSource(Object reportSource)
			throws ReportSDKExceptionBase {
		if (getViewer().getViewerState().isReadOnly()) {
			return;
		}

		// An argument that is neither an IReportSource nor a String, including null, changes
		// nothing, yet the change listener is still notified.
		if (reportSource instanceof IReportSource) {
			getViewer().getViewerState().setReportSource((IReportSource) reportSource);
		} else if (reportSource instanceof String) {
			getViewer().getViewerState().setReportSourceName((String) reportSource);
		}
		// The listener is notified only after the state has been updated, so it can read the new
		// source.
		ReportSourceChangeEventListener reportSourceChangeEventListener = (ReportSourceChangeEventListener) getEventListeners()
				.get(reportSourceChangeKey);

		if (reportSourceChangeEventListener != null) {
			reportSourceChangeEventListener
					.reportSourceChange(new EventObject(this));
		}
	}

	/**
	 * Sets the classname of IReportSourceFactory object that creates the report
	 * source.
	 * 
	 * @param reportSourceClassFactoryName -
	 *            IReportSourceFactory object classname string
	 */
	public void setReportSourceClassFactoryName(
			String reportSourceClassFactoryName) {
		getViewer().getViewerState().setReportSourceClassFactoryName(
				reportSourceClassFactoryName);
	}

	/**
	 * Sets the Reuse parameter values on report refresh.
	 * 
	 * @param reuseParameterValuesOnRefresh -
	 *            parameter values on report refresh
	 */
	public void setReuseParameterValuesOnRefresh(
			boolean reuseParameterValuesOnRefresh) {
		getViewer().getParameterFieldsManager().setReuseParameterValuesOnRefresh(reuseParameterValuesOnRefresh);
	}

	/**
	 * Sets the selection formula to be used for the report. The selection
	 * formula is a query string used to filter based on the values of any data
	 * field in the report.
	 * 
	 * @param selectionFormula -
	 *            the selection formula used for the report.
	 */
	public void setSelectionFormula(String selectionFormula) {
		if (getViewer().getViewerState().isReadOnly()) {
			return;
		}
		getViewer().getViewerState().setSelectionFormula(selectionFormula);
	}

	/**
	 * Sets the style sheet file name.
	 * 
	 * @param styleSheetFileName -
	 *            style sheet file name
	 */
	public void setStyleSheetFileName(String styleSheetFileName) {
		getViewer().getViewerState().setStyleSheetFileName(styleSheetFileName);
	}

	/**
	 * Sets the view time selection formula to be used for the report. The view
	 * time selection formula is a query string used to filter based on the
	 * values of any data field in the report.
	 * 
	 * @param viewTimeSelectionFormula -
	 *            the view time selection formula used for the report.
	 */
	public void setViewTimeSelectionFormula(String viewTimeSelectionFormula) {
		if (getViewer().getViewerState().isReadOnly()) {
			return;
		}
		getViewer().getViewerState().setViewTimeSelectionFormula(viewTimeSelectionFormula);
	}

	/**
	 * Returns rendering DPI being used for the report.
	 * 
	 * @return rendering DPI
	 */
	public int getRenderingDPI() {
		return getViewer().getViewerState().getRenderingDPI();
	}

	/**
	 * Sets rendering DPI to be used for the report. Values that are not
	 * positive are ignored.
	 * 
	 * @param renderingDPI -
	 *            rendering DPI
	 */
	public void setRenderingDPI(int renderingDPI) {
		// Zero or negative values leave the previous DPI in place without error.
		if (renderingDPI > 0) {
			getViewer().getViewerState().setRenderingDPI(renderingDPI);
		}
	}

	protected ViewerContext getViewer() {
		return super.getViewer();
	}

}
