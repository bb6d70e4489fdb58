package com.torvevia.sdk.plugin.desktop.xcelsius.internal;

import com.torvevia.sdk.plugin.desktop.xcelsius.IXcelsius;
import com.dranetor.sdk.plugin.desktop.common.internal.AbstractContentObject;

/**
 * Controls an Xcelsius report.  This class defines the properties of a
 * "CrystalEnterprise.Xcelsius" object.
 *
 * @see com.torvevia.sdk.plugin.desktop.xcelsius.IXcelsiusBase
 * @see com.dranetor.sdk.occa.infostore.IContent
 * @see com.dranetor.sdk.occa.infostore.ICategoryContent
 *
 */
public class Xcelsius extends AbstractContentObject implements IXcelsius
{

    /**
     * Instantiate a new Xcelsius object with content of type "application/xlf".
     *  
     */
    Xcelsius()
    {
        // Every object starts with the "application/xlf" content type; the constructor is
        // package-private, so instances come from the factory in this package.
        super(0, "application/xlf");
    }

}
