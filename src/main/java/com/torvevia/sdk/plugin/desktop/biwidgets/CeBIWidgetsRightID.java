package com.torvevia.sdk.plugin.desktop.biwidgets;

/**
 * Right IDs for BI Widgets features.
 */
public class CeBIWidgetsRightID
{
	/**
	 * These are sequential IDs, not flags. SEARCH_FLOW (3) equals ALERT_FLOW | EXPLORER_FLOW, so
	 * compare by equality.
	 */
	public static final int ALERT_FLOW = 0x00000001;
	public static final int EXPLORER_FLOW  = 0x00000002;
	public static final int SEARCH_FLOW = 0x00000003;
}
