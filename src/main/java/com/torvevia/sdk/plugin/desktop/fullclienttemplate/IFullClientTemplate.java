package com.torvevia.sdk.plugin.desktop.fullclienttemplate;

import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.plugin.desktop.common.IPublicationInfo;

/**
 * An interface representing a Full Client Template
 */

public interface IFullClientTemplate extends IInfoObject,
        IFullClientTemplateBase, ICategoryContent,
        IPublicationInfo {
}
