package com.torvevia.sdk.plugin.desktop.appfoundation;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Application Foundation object
 */
public interface IAppFoundation
    extends
        IInfoObject,
        IAppFoundationBase
{
}
