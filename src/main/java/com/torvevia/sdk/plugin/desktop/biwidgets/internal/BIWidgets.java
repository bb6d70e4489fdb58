/*
 * Bare BI Widgets info object; all behaviour is inherited from AbstractInfoObject, and the factory
 * creates it for desktop.
 */
package com.torvevia.sdk.plugin.desktop.biwidgets.internal;

import com.torvevia.sdk.plugin.desktop.biwidgets.IBIWidgets;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;

public class BIWidgets
    extends
        AbstractInfoObject
    implements
        IBIWidgets
{

    public BIWidgets()
    {
        super();
    }
}
