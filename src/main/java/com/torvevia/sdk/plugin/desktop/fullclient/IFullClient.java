/*
 * Declares no members of its own; it joins the info-object, scheduling, category,
 * universe-reference and publication contracts with IFullClientBase, so an implementation must
 * satisfy all of them at once.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.torvevia.sdk.plugin.desktop.universe.IUniverseReference;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.ISchedulable;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IPublicationInfo;

public interface IFullClient extends IInfoObject, ISchedulable, IFullClientBase, ICategoryContent, IUniverseReference, IPublicationInfo, IProcessingPublicationInfo{

}
