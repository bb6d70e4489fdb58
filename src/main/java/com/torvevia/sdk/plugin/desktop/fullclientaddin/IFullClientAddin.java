package com.torvevia.sdk.plugin.desktop.fullclientaddin;

import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.plugin.desktop.common.IPublicationInfo;

/**
 * This interface represents a Full Client Add-in InfoObject.
 */
public interface IFullClientAddin extends IInfoObject, IFullClientAddinBase, ICategoryContent, IPublicationInfo
{
}
