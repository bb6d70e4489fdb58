package com.torvevia.sdk.plugin.desktop.flash;

import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * IFlash Objects
 * 
 */
public interface IFlash extends IInfoObject, IFlashBase, IContent, ICategoryContent {

	
}
