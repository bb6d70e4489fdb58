/*
 * Holds the per-instance data of a report object read from a page record. The data is a flag byte,
 * ids that the factory resolves into a format, an adornment and a shared report object, optional
 * saved geometry, and an optional hyperlink, tooltip and report part bookmark. Each read method
 * returns true once end of input is reached and stops at that point. applyTo copies the gathered
 * values onto a ReportObject model and needs the adornment that readHeader looks up. Subclasses
 * override createObject to build their own model type.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVHeaderData;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportPartBookmarkType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;

class ReportObjectInstanceBase {
	/**
	 * Subclasses overwrite this in their constructors, so the base value remains only for
	 * instances that set no kind of their own.
	 */
	protected ReportObjectInstanceKind kind = ReportObjectInstanceKind.defaultKind;
    protected String hyperLink = null, toolTip = null;
    protected boolean visible = true, splitAtTop = false, splitAtBottom = false,
    		hasSavedSizeLocation = false, isBookmark = false, isDrillDown = false;
	/**
	 * These are position and size within the section. readHeader takes them from the record, or
	 * from the shared report object when no saved geometry is present.
	 */
	protected int width = 0, height = 0, xOffsetInSection = 0, yOffsetInSection = 0;
	
	protected ObjectFormatInfo objectFormat = null;
	protected AdornmentInfo adornment = null;
	/**
	 * This is the shared definition looked up by id. It supplies the name, a fallback tooltip and
	 * the default geometry.
	 */
	protected ReportObjectBase reportObject = null;
	protected ReportPartBookmarkInfo reportPartBookmarkInfo = null;

	
	AdornmentInfo getAdornment() {
		return adornment;
	}

	boolean hasSavedSizeLocation() {
		return hasSavedSizeLocation;
	}

	int getHeight() {
		return height;
	}

	String getHyperLink() {
		return hyperLink;
	}

    void applyTo(ReportObject fdReportObject) throws Exception
    {
 	// Apply to all report objects
		fdReportObject.setSplitAtTop(splitAtTop);
		fdReportObject.setSplitAtBottom(splitAtBottom);
		fdReportObject.setVisible(visible);
		fdReportObject.setX(xOffsetInSection);
		fdReportObject.setY(yOffsetInSection);
		fdReportObject.setWidth(width);
		fdReportObject.setHeight(height);
		fdReportObject.setToolTip(getToolTip());
		fdReportObject.setHyperLink(hyperLink);
		fdReportObject.setAdornment(adornment.toAdornment());
		if (reportObject != null)
		{
			fdReportObject.setName(reportObject.getName());
		}

		// Apply to ReportObject that support objectFormat
		if (objectFormat != null)
		{
			fdReportObject.setStyleSheet(objectFormat.getStyleSheet());
			fdReportObject.setEnableSplitAdornment(objectFormat.isEnableSplitAdornment());
			fdReportObject.setHorizontalAlignment(objectFormat.getHorizontalAlignment());
			fdReportObject.setCanGrow(objectFormat.isCanGrow());
			fdReportObject.setRotation(objectFormat.getRotation());
			// Visibility is set twice: first from the instance flag alone, then narrowed here so
			// the object shows only when both the instance and its format are visible.
			fdReportObject.setVisible(visible && objectFormat.isVisible());
			fdReportObject.setOverriddenInfo(objectFormat.getOverriddenInfo());
		}
		
		// Apply Report Part Bookmark info.
		if (reportPartBookmarkInfo != null)
		{
			// The bookmark flag wins when both bits are set. When neither is set, the type keeps
			// whatever toBookmark assigned.
			ReportPartBookmark bookmark = reportPartBookmarkInfo.toBookmark();

			if (isBookmark)
			{
				bookmark.setBookmarkType(ReportPartBookmarkType.bookmark);
			}
			else if (isDrillDown)
			{
				bookmark.setBookmarkType(ReportPartBookmarkType.drilldown);
			}
			fdReportObject.setReportPartBookmark(bookmark);
		}
	}

	boolean isVisible() {
		return visible;
	}
	
	ReportObjectInstanceKind getKind() {
		return kind;
	}

	ObjectFormatInfo getObjectFormat() {
		return objectFormat;
	}

	ReportObjectBase getReportObject() {
		return reportObject;
	}
	
    /**
     * The base returns null; subclasses override this to build their own model object.
     */
    ReportObject createObject() throws Exception
    {
        return null;
    }
    
    boolean isSplitAtBottom() {
        return splitAtBottom;
    }

    boolean isSplitAtTop() {
        return splitAtTop;
    }

    String getToolTip() {
    	// A null or empty tooltip on this instance falls back to the shared report object's
    	// tooltip, when there is a shared report object.
    	return ((toolTip == null || toolTip.length() <= 0) && reportObject != null) ? reportObject.getToolTip() : toolTip;
    }

    int getWidth() {
        return width;
    }

    int getXOffsetInSection() {
        return xOffsetInSection;
    }

    int getYOffsetInSection() {
        return yOffsetInSection;
    }

    boolean readHeader(EPFPageFactory factory, TSLVReader reader) {
        boolean[] eof = {false};
		// Flag bits are 1 split at top, 2 split at bottom, 4 saved size and location follow, 8
		// visible, 16 bookmark and 32 drill-down. For example, 12 means visible with saved
		// geometry.
		byte flags = (byte)reader.readByte(eof); 
		if (eof[0] == true) return eof[0];
		splitAtTop = (flags & 1) != 0;
		splitAtBottom = (flags & 2) != 0;
		hasSavedSizeLocation = (flags & 4) != 0;
		visible = (flags & 8) != 0;
		isBookmark = (flags & 16) != 0;	// Is it a Report Part Bookmark?
		isDrillDown = (flags & 32) != 0;	// Is it a Report Part DrillDown?

		// The three ids come in a fixed order (format, adornment, report object), and each is
		// resolved through the factory as soon as it is read.
		short objectFormatId = reader.read8_16(eof);
		if (eof[0] == true) return eof[0];
		objectFormat = factory.getObjectFormat(objectFormatId);

		short adornmentId = reader.read8_16(eof);
		if (eof[0] == true) return eof[0];
		adornment = factory.getAdornment(adornmentId);

		short reportObjectId = reader.read8_16(eof);
		if (eof[0] == true) return eof[0];
		reportObject = factory.getReportObjectTable().getReportObject(reportObjectId);

		// With saved geometry, four values follow in x, y, width, height order. Without it, the
		// shared report object supplies them, so it must have been found.
		if (hasSavedSizeLocation == true)
		{
			xOffsetInSection = reader.read16_32(eof);
			if (eof[0] == true) return eof[0];

			yOffsetInSection = reader.read16_32(eof);
			if (eof[0] == true) return eof[0];

			width = reader.read16_32(eof);
			if (eof[0] == true) return eof[0];

			height = reader.read16_32(eof);
			if (eof[0] == true) return eof[0];
		}
		else
		{
			xOffsetInSection = reportObject.getX();
			yOffsetInSection = reportObject.getY();
			width = reportObject.getWidth();
			height = reportObject.getHeight();
		}

		return eof[0];
    }

    boolean readHyperLink(TSLVReader reader) {
    	boolean[] eof = { false };
        // The hyperlink is an optional tail, read only when the current record still has unread
        // bytes; otherwise the field keeps its earlier value.
        if (reader.unreadBytesForCurRec() > 0)
		{
			hyperLink = reader.readUTF8String(eof);
		}
		return eof[0];
    }

    boolean readBookmark(EPFPageFactory factory, TSLVReader reader) {
        boolean[] eof = { false };
		if (reader.unreadBytesForCurRec() > 0)
		{
			TSLVHeaderData header = null;
			// A failure while reading the nested header is absorbed, and the method returns the
			// current end-of-input state without creating bookmark info.
			try {
				// The next header is the Nested tlv.
				header = reader.readNestedHeader(eof);
				if (eof[0] == true) return eof[0];
			} catch(Exception e) {
				return eof[0];
			}

			// Only a nested record of type 107 is parsed as bookmark info; other record types are
			// left unread here.
			if (reader.unreadBytesForCurRec() > 0)
			{
				// record type of a report part bookmark
				if (header.recordType == 107)
				{
					reportPartBookmarkInfo = new ReportPartBookmarkInfo();
					// The end-of-input result of the bookmark reader becomes this method's return
					// value.
					eof[0] = reportPartBookmarkInfo.read(reader);
				}
			}
		}
		return eof[0];
    }
     
    boolean readToolTip(TSLVReader reader) {
        boolean[] eof = { false };
		// Like the hyperlink, the tooltip is read only when bytes remain in the current record.
		if (reader.unreadBytesForCurRec() > 0)
		{
			// Read the tooltip text
			toolTip = reader.readUTF8String(eof);
		}
		return eof[0];
    }

    void printDebugInfo()
    {
		System.out.println("EPFReportObjectInstanceBase.isSplitAtTop: " + splitAtTop);
		System.out.println("EPFReportObjectInstanceBase.isSplitAtBottom: " + splitAtBottom);
		System.out.println("EPFReportObjectInstanceBase.hasSavedSizeLocation: " + hasSavedSizeLocation);
		System.out.println("EPFReportObjectInstanceBase.isVisible: " + visible);
		System.out.println("EPFReportObjectInstanceBase.objectFormat: " + objectFormat);
		System.out.println("EPFReportObjectInstanceBase.adornment: " + adornment);
		System.out.println("EPFReportObjectInstanceBase.reportObject: " + reportObject);
		System.out.println("EPFReportObjectInstanceBase.xOffsetInSection: " + xOffsetInSection);
		System.out.println("EPFReportObjectInstanceBase.yOffsetInSection: " + yOffsetInSection);
		System.out.println("EPFReportObjectInstanceBase.width: " + width);
		System.out.println("EPFReportObjectInstanceBase.height: " + height);
		System.out.println("EPFReportObjectInstanceBase.toolTip: " + toolTip);
		System.out.println("EPFReportObjectInstanceBase.hyperLink: " + hyperLink);
		System.out.println("EPFReportObjectInstanceBase.kind: " + kind.toString());
    }

    /**
     * These setters let callers move the position after reading, and applyTo later copies the new
     * position as X and Y.
     */
    void setXOffsetInSection(int xOffsetInSection)
    {
    	this.xOffsetInSection = xOffsetInSection;
    }

    void setYOffsetInSection(int yOffsetInSection)
    {
    	this.yOffsetInSection = yOffsetInSection;
    }
}
