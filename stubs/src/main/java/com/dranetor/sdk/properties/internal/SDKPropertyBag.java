// Stand-in for the outside SDK: the property bag behind IProperties.
package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/**
 * A PropertyBag whose nested bags are SDKPropertyBags too.
 */
public class SDKPropertyBag extends PropertyBag implements IProperties
{
    public SDKPropertyBag()
    {
    }

    protected PropertyBag newBag()
    {
        return new SDKPropertyBag();
    }

    public IProperty getProperty(Object id)
    {
        return getItem(id);
    }

    public IProperty add(Object id, Object value, int flags)
    {
        return addItem(id, value, flags);
    }

    public IProperties getProperties(Object id)
    {
        PropertyBag bag = getPropertyBag(id);
        return bag instanceof IProperties ? (IProperties) bag : null;
    }

    public IProperties getProperties(Object id, boolean create)
    {
        IProperties bag = getProperties(id);
        if (bag == null && create)
        {
            bag = (IProperties) addItem(id, null, 0x08000000).getPropertyBag();
        }
        return bag;
    }
}
