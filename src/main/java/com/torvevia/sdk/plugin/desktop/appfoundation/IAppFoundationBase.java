package com.torvevia.sdk.plugin.desktop.appfoundation;

import com.dranetor.sdk.exception.SDKException;

/**
 * Application Foundation object
 */
public interface IAppFoundationBase
{
    /**
     * Determines whether the software should display a "Powered by"
     * branding logo
     *
     * @return true if software should display a "Powered by" branding logo.
     */
    public boolean isPoweredByLogoShown() throws SDKException;
    /**
     * Sets whether the software should display a "Powered by"
     * branding logo
     *
     *
     * @see #isPoweredByLogoShown
     *
     * @param bUsePwrBy
     *            set to true if software should display a "Powered by"
     *            branding logo.
     */
    public void setPoweredByLogoShown(boolean bUsePwrBy);
}
