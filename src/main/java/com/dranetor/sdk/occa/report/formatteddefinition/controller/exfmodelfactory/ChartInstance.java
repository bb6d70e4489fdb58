/*
 * Builds a Chart model for a chart instance. applyTo copies the shared instance properties, and
 * the analysis type then comes from the linked report object, which the cast requires to be a
 * ChartObject.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Chart;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class ChartInstance extends AnalysisObjectInstance {
	ChartInstance() {
		this.kind = ReportObjectInstanceKind.chart;
	}

	ReportObject createObject() throws Exception {
		Chart chart = new Chart();
		applyTo(chart);
		chart.setAnalysisType(((ChartObject) reportObject).getAnalysisType());
		return chart;
	}
}
