/*
 * A set of report objects, each created by add.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

public interface IDataReportObjects extends ISDKSet {
    /**
     * The argument order differs from the getters: the two integers come before the four booleans.
     */
    public IDataReportObject add( String name, String internalName,String id, String type,String formulae, String universeName, String universeCUID, int qualification,int expressionType,boolean mandatory, boolean filterBlock, boolean extraFilter, boolean selected );
}
