/*
 * Exposes one boolean display setting, whether the powered-by logo is shown, on top of the
 * property map inherited from AbstractInfoObject. Reading it fails with PropertyNotFound when the
 * property is absent, rather than falling back to a default.
 */
package com.torvevia.sdk.plugin.desktop.designer.internal;

import com.torvevia.sdk.plugin.desktop.designer.IDesigner;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class Designer extends AbstractInfoObject implements IDesigner
{
	public boolean isPoweredByLogoShown() throws SDKException
	{
		IProperty prop = getProperty( PropertyIDs.SI_SHOW_PWR_BY_LOGO );
		if ( null == prop )
			throw new SDKException.PropertyNotFound( PropertyIDs.SI_SHOW_PWR_BY_LOGO );
		// The value is stored as a Boolean object, so it is cast and then unboxed.
		Boolean showPwrBy = (Boolean) prop.getValue();
		return showPwrBy.booleanValue();
	}
	public void setPoweredByLogoShown( boolean bUsePwrBy )
	{
		// Stores the shared Boolean constants, which the getter casts back from.
		super.setProperty( PropertyIDs.SI_SHOW_PWR_BY_LOGO, bUsePwrBy ? Boolean.TRUE : Boolean.FALSE );
	}

} // Designer
