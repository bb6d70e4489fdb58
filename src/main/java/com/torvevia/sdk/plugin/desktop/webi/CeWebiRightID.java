/*
 * Integer right ids for document operations, held as constants. The values are not contiguous (for
 * example 3 to 11, then 60 and 71), so they cannot be treated as a dense range.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public class CeWebiRightID
{
    public static final int EXPORT_REPORT_DATA = 60;
    public static final int RUN_AND_REFRESH_DOC = 3;
    public static final int EDIT_QUERY = 5;
    public static final int REFRESH_LIST_OF_VALUES = 6;
    public static final int USE_LIST_OF_VALUES = 7;
    public static final int VIEW_SQL = 8;
    public static final int DOWNLOAD_FILES = 71;
    public static final int SAVE_AS_EXCEL = 9;
    public static final int SAVE_AS_PDF = 10;
    public static final int SAVE_AS_CSV = 11;
}
