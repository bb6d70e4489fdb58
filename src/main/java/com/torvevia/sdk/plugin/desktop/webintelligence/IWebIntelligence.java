package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * This interface is used to describe a Web Intelligence document 
 * infoobject.
 */
public interface IWebIntelligence   extends     IInfoObject,
                                                IWebIntelligenceBase,
                                                IWebIntelligenceTDC,
                                                IWebIntelligenceApplicationProperties
{

}
