/*
 * Adds per-document processing options to the server-group, cache and publication contracts it
 * extends: prompt handling, printer options, and viewing report-sharing flags and interval. Every
 * getter may throw SDKException, while none of the setters declare it.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.plugin.desktop.common.ICacheServerGroupInfo;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IProcessingServerGroupInfo;

public interface IFullClientProcessingInfo extends IProcessingServerGroupInfo, ICacheServerGroupInfo, IProcessingPublicationInfo  {

	public boolean isPromptOnDemandViewing() throws SDKException;

	public void setPromptOnDemandViewing(boolean promptOnDemandViewing);

	public boolean hasPrompts() throws SDKException;

	/**
	 * Returns a raw List of prompts; hasPrompts is a separate boolean query beside this list.
	 */
	public IFullClientPrompts getPrompts() throws SDKException;

	public IFullClientPrinterOptions getFullClientPrinterOptions() throws SDKException;

	public boolean isViewingUseReportSharingSettings() throws SDKException;

	public void setViewingUseReportSharingSettings(boolean viewingUseReportSharingSettings);

	public boolean isViewingShareReport() throws SDKException;

	public void setViewingShareReport(boolean viewingShareReport);

	/**
	 * The share interval is a plain int; this interface enforces no unit or range.
	 */
	public int getViewingShareInterval() throws SDKException;

	public void setViewingShareInterval(int viewingShareInterval);

	public boolean isViewingShareHitDBOnRefresh() throws SDKException;

	public void setViewingShareHitDBOnRefresh(boolean viewingShareHitDBOnRefresh);

}
