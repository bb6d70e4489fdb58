/*
 * A set of report parts, each created by add.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.properties.ISDKSet;

import java.util.List;

public interface IReportParts
        extends ISDKSet {
    /**
     * Takes the document CUID and name, report and block data, a snapshot byte array, and two
     * plain Lists for the report objects and input prompts.
     */
    public IReportPart add( String name, String uniqueReference, String webiDocumentCUID, String webiDocumentName, String reportName, int reportModel, int reportID, int blockID, String blockType, byte[] blockSnapshot, List dataReportObjects, List inputPrompts );

}
