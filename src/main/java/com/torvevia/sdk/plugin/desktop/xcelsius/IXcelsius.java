package com.torvevia.sdk.plugin.desktop.xcelsius;

import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 *  Controls Xcelsius reports.  The object type is "CrystalEnterprise.Xcelsius".
 *  
 *  <p>Specific properties of this type are:
 *  <ul>
 *      <li>{@link IXcelsiusBase}</li>
 *      <li>{@link com.dranetor.sdk.occa.infostore.IContent}</li>
 *      <li>{@link com.dranetor.sdk.occa.infostore.ICategoryContent}</li>
 *  </ul>
 */

public interface IXcelsius extends IInfoObject, IXcelsiusBase, IContent, ICategoryContent
{

}
