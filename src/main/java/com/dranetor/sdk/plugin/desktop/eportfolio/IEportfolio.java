/*
 * Declares the ePortfolio portal settings: the logo, header colours, which page elements are
 * shown, pages per index and the WCA context path. Every getter declares SDKException. Among the
 * setters, only the validating ones declare it, and they report a bad logo mode, colour or page
 * count as InvalidArg.
 */
package com.dranetor.sdk.plugin.desktop.eportfolio;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * ePortfolio portal settings. The validating setters throw InvalidArg for a value out of their
 * range: logo mode 0, 1 or 2; colours as RRGGBB, #RRGGBB or 0xRRGGBB (stored as the six digits);
 * pages per index at least 1.
 */
public interface IEportfolio extends IInfoObject
{
    int getLogoMode() throws SDKException;

    void setLogoMode(int mode) throws SDKException;

    String getLogoURL() throws SDKException;

    void setLogoURL(String url);

    boolean isHeaderColorUsed() throws SDKException;

    void setHeaderColorUsed(boolean bUseColor);

    String getTopHeaderColor() throws SDKException;

    /**
     * For example, "#1A2B3C" and "0x1A2B3C" are both stored and read back as "1A2B3C".
     */
    void setTopHeaderColor(String color) throws SDKException;

    String getHeaderTextColor() throws SDKException;

    void setHeaderTextColor(String color) throws SDKException;

    boolean isPreferencesShown() throws SDKException;

    void setPreferencesShown(boolean bShowPref);

    boolean isTypeListShown() throws SDKException;

    void setTypeListShown(boolean bShowType);

    boolean isAdvancedDHTMLShown() throws SDKException;

    void setAdvancedDHTMLShown(boolean bShowAdvDHTML);

    boolean isPoweredByLogoShown() throws SDKException;

    void setPoweredByLogoShown(boolean bUsePwrBy);

    boolean isScheduleFiltersShown() throws SDKException;

    void setScheduleFiltersShown(boolean bShowSchedFilters);

    int getPagesPerIndex() throws SDKException;

    /**
     * 1 is the smallest count accepted, so 0 or a negative count throws InvalidArg.
     */
    void setPagesPerIndex(int pages) throws SDKException;

    String getWCAContextPath() throws SDKException;

    void setWCAContextPath(String url);
}
