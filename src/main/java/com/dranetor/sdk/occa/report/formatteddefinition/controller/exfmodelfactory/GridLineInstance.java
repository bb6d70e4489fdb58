/*
 * Reads one grid line record: start and end coordinates, then an id that names shared line info
 * held by the factory. toGridLine turns this into a GridLine model whose position is relative to
 * the owning grid object. readFields must run before toGridLine or printDebugInfo, because both
 * use the line info it looks up.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;

class GridLineInstance {
	private int startX = 0;
	private int startY = 0;
	private int endX = 0;
	private int endY = 0;
	private GridLineInfo gridLine = null;

	GridLine toGridLine(GridObjectInstance drawingOffsetHelper) {
		GridLine gridLine = new GridLine();

		// Stored coordinates are in section space. Subtracting the grid's offsets rebases them,
		// and the size is end minus start. For example, start 100, end 250 and offset 40 give x 60
		// and width 150.
		gridLine.setX(startX - drawingOffsetHelper.getXOffsetInSection());
		gridLine.setY(startY - drawingOffsetHelper.getYOffsetInSection());
		gridLine.setWidth(endX - drawingOffsetHelper.getXOffsetInSection() - gridLine.getX());
		gridLine.setHeight(endY - drawingOffsetHelper.getYOffsetInSection() - gridLine.getY());
		gridLine.setColor(this.gridLine.getColor());
		gridLine.setLineStyle(this.gridLine.getLineStyle());

		return gridLine;
	}

	boolean readFields(EPFPageFactory factory, TSLVReader reader) {
		boolean[] eof = { false };
		short gridlineId;

		this.startX = reader.read16_32(eof);
		if (eof[0] == true)
			return eof[0];

		this.startY = reader.read16_32(eof);
		if (eof[0] == true)
			return eof[0];

		this.endX = reader.read16_32(eof);
		if (eof[0] == true)
			return eof[0];

		this.endY = reader.read16_32(eof);
		if (eof[0] == true)
			return eof[0];

		gridlineId = reader.read8_16(eof);
		if (eof[0] == true)
			return eof[0];
		this.gridLine = factory.getGridLine(gridlineId);

		return eof[0];
	}

	void printDebugInfo() {
		System.out.println("EPFGridLineInstance.startX: " + this.startX);
		System.out.println("EPFGridLineInstance.startY: " + this.startY);
		System.out.println("EPFGridLineInstance.endX: " + this.endX);
		System.out.println("EPFGridLineInstance.endY: " + this.endY);
		System.out.println("EPFGridLineInstance.gridLine: " + this.gridLine);

		this.gridLine.printDebugInfo();
	}
}
