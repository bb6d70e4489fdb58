package com.torvevia.sdk.plugin.desktop.designer;

import com.dranetor.sdk.exception.SDKException;

/**
 * Designer object
 */
public interface IDesignerBase
{
    /**
     * Whether the software should display a poweredByLogo.
     *
     * @return true if the Powered By Logo should be shown.
     */
    public boolean isPoweredByLogoShown() throws SDKException;
    /**
     * Sets whether the software should display a poweredBY logo.
     *
     *
     *
     * @param show
     *            set to true if the Powered By Logo should be
     *            shown.
     */
    public void setPoweredByLogoShown(boolean show);
}
