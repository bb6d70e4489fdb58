package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia TopicDefinition: an info object with no settings of its own.
 */
public interface ITopicDefinition extends IInfoObject
{
}
