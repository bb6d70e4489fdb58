package com.torvevia.sdk.plugin.desktop.xcelsius;

/**
 *  Controls attributes of Xcelsius documents.  The object type is
 *  "CrystalEnterprise.Xcelsius".  Currently, there are no properties
 *  specifically controlled by Xcelsius.
 *  
 */
public interface IXcelsiusBase
{

}
