/*
 * Keeps the powered-by logo flag as a Boolean under SI_SHOW_PWR_BY_LOGO in the info object's own
 * properties.
 */
package com.torvevia.sdk.plugin.desktop.transmgr.internal;

import com.torvevia.sdk.plugin.desktop.transmgr.ITransMgr;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class TransMgr extends AbstractInfoObject implements ITransMgr
{
    /**
     * Throws PropertyNotFound rather than assuming a default when the flag was never set. The
     * stored value must be a Boolean, or the cast fails.
     */
    public boolean isPoweredByLogoShown() throws SDKException
    {
        IProperty prop = this.getProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
        }
        Boolean showPwrBy = (Boolean) prop.getValue();
        return showPwrBy.booleanValue();
    }

    public void setPoweredByLogoShown(boolean bUsePwrBy)
    {
        // Stores the shared Boolean constants, so getValue later returns a Boolean that the getter
        // can cast.
        this.setProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO, (bUsePwrBy) ? Boolean.TRUE : Boolean.FALSE);
    }
}
