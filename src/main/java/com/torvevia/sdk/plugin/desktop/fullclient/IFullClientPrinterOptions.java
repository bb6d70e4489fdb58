package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

/**
 * Print settings for a document. The page width, page height, landscape and collation setters
 * declare no checked exception.
 */
public interface IFullClientPrinterOptions {

	/**
	 * When this property is true, the report is configured to print.
	 */
	public  boolean isEnabled() throws SDKException;
	public  void setEnabled(boolean value) throws SDKException;	
	

	/**
	 * The printer to be used by the report.
	 */
	public  String getPrinterName()throws SDKException;
	public  void setPrinterName(String value)throws SDKException;
	
	public  int getCopies()throws SDKException;
	public  void setCopies(int value)throws SDKException;	

    /**
	 * The first page to print by the report.
	 */
	public  int getFromPage()throws SDKException;
	public  void setFromPage( int value)throws SDKException;

	/**
	 * The last page to print by the report.
	 */
	public  int getToPage()throws SDKException;
	public  void setToPage(int value)throws SDKException;

	/**
	 * Indicates the setting that the printer should use
	 */
	public  int getPageLayout()throws SDKException;
	public  void setPageLayout( int value)throws SDKException;

	/**
	 * Indicates the PageSize
	 */
	public  int getPageSize()throws SDKException;
	public  void setPageSize( int value)throws SDKException;

	/**
	 * The page width.
	 */
	public  short getPageWidth()throws SDKException;
	/**
	 * The width is a short, so it cannot exceed 32767.
	 */
	public  void setPageWidth(short value);

	/**
	 * The page height.
	 */
	public  short getPageHeight()throws SDKException;
	public  void setPageHeight(short value);

	/**
	 * Value indicating if one should print the Report in Landscape mode or not.
	 */
	public  boolean isLandscapeMode()throws SDKException;
	public  void setLandscapeMode(boolean value);
	
	public  int getPrintCollationType()throws SDKException;
	public  void setPrintCollationType(int value);
	
	/**
	 * Layout codes 0 to 4.
	 */
	public interface CeReportLayout{
		int REPORT_FILE_SETTING = 0;
		int DEFAULT_PRINTER_SETTNG = 1;
		int NO_PRINTER_SETTING = 2;
		int USE_SPECIFIED_PRINTER_SETTING = 3;
		int CUSTOM_SETTING = 4;	
	}
	
	/**
	 * The codes are not contiguous (1, 5, 9, 11, 13), so do not index arrays with them. CUSTOM
	 * uses the width and height setters.
	 */
	public interface CePageSize{
		int CUSTOM = 0;    // Define Width and Height
		int LETTER = 1;     // Letter (8.5 x 11 inches)
		int LEGAL = 5;         // Legal (8.5 x 14 inches)
		int A4 = 9;             // A4 sheet (210 x 297 mm)
		int A5 = 11;        // A5 sheet (148 x 210 mm)
		int B5 = 13;        // JIS B5 sheet (182 x 257 mm)
	}
	

	/**
	 * Collation codes 0 to 2, where 2 is the default.
	 */
	public interface CePrintCollateType{
		int cePrintCollateTypeUncollated = 0;
		int cePrintCollateTypeCollated = 1;
		int cePrintCollateTypeDefault = 2;
	}
}
