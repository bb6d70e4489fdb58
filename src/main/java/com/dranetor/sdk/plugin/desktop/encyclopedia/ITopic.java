package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia Topic: an info object with no settings of its own.
 */
public interface ITopic extends IInfoObject
{
}
