package com.torvevia.sdk.plugin.desktop.appfoundation.internal;

import com.torvevia.sdk.plugin.desktop.appfoundation.IAppFoundation;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class AppFoundation
    extends
        AbstractInfoObject
    implements
        IAppFoundation
{

    /**
     * Indicates whether the software should display a "Powered by"
     * branding logo
     *
     * @see #setPoweredByLogoShown
     *
     * @return true if software should show the "Powered by" logo.
     */
    public boolean isPoweredByLogoShown() throws SDKException
    {
        IProperty          prop;

        // A missing property raises PropertyNotFound instead of reading as false. The object must
        // therefore carry SI_SHOW_PWR_BY_LOGO before this is called.
        prop = getProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
        if (prop != null)
        {
            // A non-Boolean value throws ClassCastException. A null value throws
            // NullPointerException on unboxing.
            Boolean showPwrBy = (Boolean)prop.getValue();
            return showPwrBy.booleanValue();
        }
        else
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHOW_PWR_BY_LOGO);
    }

    /**
     * Sets whether the software should show the "Powered by"
     * branding logo
     *
     * @see #isPoweredByLogoShown
     *
     * @param bUsePwrBy
     *            set to true if software should show the "Powered by" logo
     */
    public void setPoweredByLogoShown(boolean bUsePwrBy)
    {
        // Stores the shared Boolean constants rather than new instances.
        setProperty(PropertyIDs.SI_SHOW_PWR_BY_LOGO, (bUsePwrBy ? Boolean.TRUE : Boolean.FALSE));
    }
}
