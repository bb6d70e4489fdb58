/*
 * Declares a getter and setter for the flag that says whether the powered-by logo is shown.
 */
package com.torvevia.sdk.plugin.desktop.transmgr;

import com.dranetor.sdk.exception.SDKException;

public interface ITransMgrBase
{
    boolean isPoweredByLogoShown() throws SDKException;

    void setPoweredByLogoShown(boolean bUsePwrBy);
}
