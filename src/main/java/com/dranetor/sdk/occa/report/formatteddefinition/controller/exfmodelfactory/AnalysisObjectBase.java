/*
 * Reads an analysis object's record in a fixed order: the base class's leading fields, then one
 * flag byte that selects the grid type, then the middle and trailing fields.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;

class AnalysisObjectBase extends ReportObjectBase {

	private AnalysisGridType analysisType = AnalysisGridType.group;

	AnalysisGridType getAnalysisType() {
		return analysisType;
	}

	boolean readFields(TSLVReader reader) {
		boolean[] eof = { false };

		super.readLeadingFields(reader);

		// Only the low four bits choose the type. Values other than exactly 1, 2, 4 or 8, such as
		// 0 or 3, fall back to group. On end of input the remaining fields are not read.
		byte flags = (byte) ((byte) reader.readByte(eof) & 15);
		if (eof[0] == true)
			return eof[0];

		switch (flags) {
			default:
				analysisType = AnalysisGridType.group;
				break;
			case 1: // group
				analysisType = AnalysisGridType.group;
				break;
			case 2: // cross tab
				analysisType = AnalysisGridType.crossTab;
				break;
			case 4: // detail
				analysisType = AnalysisGridType.detail;
				break;
			case 8: // olap
				analysisType = AnalysisGridType.olap;
				break;
		}

		super.readMiddleFields(reader);
		super.readTrailingFields(reader);

		return eof[0];
	}

	void printDebugInfo() {
		super.printDebugInfo();
		System.out.println("EPFAnalysisObjectBase.analysisType: "
				+ this.analysisType.toString());
	}
}
