package com.torvevia.sdk.plugin.desktop.biwidgets;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * BI Widgets object
 */
public interface IBIWidgets
    extends
        IInfoObject
{
}
