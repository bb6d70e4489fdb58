/*
 * Declares the InfoView portal's display settings as getter and setter pairs on an info object:
 * logo, header colours, the optional parts of the portal, paging, stylesheet, and the default
 * viewer, action and navigation view. The setters that declare SDKException are exactly the ones
 * the range rules cover.
 */
package com.torvevia.sdk.plugin.desktop.infoview;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * InfoView portal settings. The validating setters throw InvalidArg for a value out of their range:
 * logo mode 0, 1 or 2; colours as RRGGBB, #RRGGBB or 0xRRGGBB (stored as the six digits); pages per
 * index at least 1; default viewer 0, 1, 4 or 6; default action 0, 1 or 2; default navigation view
 * 0 or 1.
 */
public interface IInfoView extends IInfoObject
{
	int getLogoMode() throws SDKException;

	void setLogoMode(int logoMode) throws SDKException;

	String getLogoURL() throws SDKException;

	void setLogoURL(String logoURL);

	boolean isHeaderColorUsed() throws SDKException;

	void setHeaderColorUsed(boolean bUseColor);

	String getTopHeaderColor() throws SDKException;

	/**
	 * "#FF8800", "0xFF8800" and "FF8800" are all stored as FF8800, which is what getTopHeaderColor
	 * then returns.
	 */
	void setTopHeaderColor(String sTopHeaderColor) throws SDKException;

	String getHeaderTextColor() throws SDKException;

	void setHeaderTextColor(String sTextColor) throws SDKException;

	boolean isPreferencesShown() throws SDKException;

	void setPreferencesShown(boolean bShowPref);

	boolean isTypeListShown() throws SDKException;

	void setTypeListShown(boolean bShowType);

	boolean isAdvancedDHTMLShown() throws SDKException;

	void setAdvancedDHTMLShown(boolean bShowAdvDHTML);

	boolean isScheduleFiltersShown() throws SDKException;

	void setScheduleFiltersShown(boolean bShowSchedFilters);

	int getPagesPerIndex() throws SDKException;

	/**
	 * A count of 0 or less throws InvalidArg; 1 is the smallest value accepted.
	 */
	void setPagesPerIndex(int pages) throws SDKException;

	String getStyleSheetFile() throws SDKException;

	void setStyleSheetFile(String name);

	int getDefaultViewer() throws SDKException;

	/**
	 * The viewer codes are not contiguous: 2, 3 and 5 throw InvalidArg even though they lie
	 * between accepted values.
	 */
	void setDefaultViewer(int viewer) throws SDKException;

	int getDefaultAction() throws SDKException;

	void setDefaultAction(int action) throws SDKException;

	int getDefaultNavigationView() throws SDKException;

	void setDefaultNavigationView(int view) throws SDKException;
}
