package com.torvevia.sdk.plugin.desktop.designer;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Interface for the designer object
 * 
 */
public interface IDesigner 
    extends 
        IInfoObject,
        IDesignerBase {

}
