/*
 * Report block description: names and references to its Webi document and report, block type,
 * model and integer IDs, its report objects, input prompts and a raw byte snapshot.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.torvevia.sdk.plugin.desktop.qaaws.internal.DataReportObjects;

public interface IReportPart {


    public String getName();

    public String getUniqueReference();

    public String getWebiDocCUID();

    public String getWebiDocName();

    public String getReportName();

    public String getBlockType();

    public int getBlockModel();

    public int getReportID();

    public int getBlockID();

    public String getDescription();



    public DataReportObjects getDataReportObjects();

    public IInputParameters getInputPrompts();

    public byte[] getBlockSnapshot();
}
