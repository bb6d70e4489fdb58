/*
 * Integer right IDs for Application Foundation features, grouped into general, action, rule,
 * folder, control chart and data mining rights; the class holds only constants.
 */
package com.torvevia.sdk.plugin.desktop.appfoundation;

/**
 * Right IDs for Application Foundation features.
 */
public class CeApplicationFoundationRightID
{
    /**
     * The values are sequential IDs, not bit masks: EDIT_PROBE (3) equals CUSTOMIZE |
     * SCHEDULE_SETS (1 | 2), so ORing two rights gives another right's ID rather than a set of
     * rights.
     */
    public static final int CUSTOMIZE            = 0x00000001;
    public static final int SCHEDULE_SETS        = 0x00000002;
    public static final int EDIT_PROBE           = 0x00000003;
    public static final int VIEW_PROBE           = 0x00000004;
    public static final int CREATE_LIST          = 0x00000005;
    public static final int DEFINE_STRIPPED_PROBE = 0x00000006;
    public static final int EDIT_SCHEDULE        = 0x00000007;
    /**
     * 0x00000008 is skipped here, and 0x0000000A is skipped before ACCESS_APP_FOUNDATION; no
     * constant in this class uses either value.
     */
    public static final int CUSTOMIZE_ANALYSIS   = 0x00000009;
    public static final int ACCESS_APP_FOUNDATION = 0x0000000B;
    public static final int ACTIONS_CREATE_ALERT = 0x0000000C;
    public static final int ACTIONS_SEND_EMAIL   = 0x0000000D;
    public static final int ACTIONS_DEFINE_LIST  = 0x0000000E;
    public static final int ACTIONS_GENERATE_EVENT = 0x0000000F;
    public static final int ACTIONS_REFRESH_REPORT = 0x00000010;
    public static final int ACTIONS_GENERATE_URL = 0x00000011;
    public static final int ACTIONS_REFRESH_PROBE = 0x00000012;
    public static final int ACTIONS_LAUNCH_APP   = 0x00000013;
    public static final int ACTIONS_EXECUTE_SQL  = 0x00000014;

    /**
     * 0x15 through 0x17 are unused between ACTIONS_EXECUTE_SQL (0x14) and this value.
     */
    public static final int VIEW_PUBLIC_RULES   = 0x00000018;
    public static final int PA_ACCESS_TO_PROTRAIT   = 0x00000019;
    public static final int PA_ACCESS_TO_MEMBERSHIP   = 0x0000001A;
    public static final int PA_ACCESS_TO_METRICS   = 0x0000001B;
    public static final int VIEW_RULES_MENU   = 0x0000001C;

    public static final int WEBI_EDIT_DOC = 0x0000001E;

    /**
     * ACCESS_SCHEDULE is 34, which fills the slot just below EDIT_PUBLIC_RULES (35).
     */
    public static final int ACCESS_SCHEDULE                 = 0x00000022;

    public static final int EDIT_PUBLIC_RULES   = 0x00000023;
    public static final int EDIT_PRIVATE_RULES   = 0x00000024; //== 36
    public static final int EDIT_PRIVATE_FOLDERS = 0x00000025;
    public static final int EDIT_PUBLIC_FOLDERS  = 0x00000026;
    public static final int EDIT_ANALYTICS_CATALOG  = 0x00000029; // == 41
    public static final int OPTIONS  = 0x0000002A;
    public static final int ACCESS_TO_SETS_MENU  = 0x0000002B;
    public static final int ACCESS_TO_MY_ANALYTICS  = 0x0000002C;

    // CONTROL CHART RIGHTS
    public static final int ACCESS_TO_CONTROL_CHART   = 0x0000002F;
    /**
     * The control chart IDs run without gaps from 0x2F (47) to 0x35 (53).
     */
    public static final int ACCESS_TO_POP_DEF   = 0x00000030;
    public static final int ACCESS_TO_VAR_DEF   = 0x00000031;
    public static final int ACCESS_TO_MOD_DEF   = 0x00000032;
    public static final int EDIT_CONTROL_CHART   = 0x00000033;
    public static final int NO_ACCESS_TO_SETUP   = 0x00000034;
    public static final int REFRESH_CONTROL_CHART   = 0x00000035;

    //DATAMINING RIGHTS
    public static final int ACCESS_TO_NEW_ANALYTIC   = 0x00000037;
    /**
     * The data mining IDs run without gaps from 0x37 (55) to 0x40 (64); 0x36 is unused.
     */
    public static final int ACCESS_TO_ANALYTICS_SERVICES   = 0x00000038;
    public static final int ACCESS_TO_PREDICTIVE   = 0x00000039;
    public static final int EDIT_POPULATION  = 0x0000003A;
    public static final int EDIT_DER_VAR  = 0x0000003B;
    public static final int EDIT_MODELS  = 0x0000003C;
    public static final int EDIT_DM_METRICS  = 0x0000003D;
    public static final int EDIT_BIN  = 0x0000003E;
    public static final int REFRESH_STAT_REGEN_MODEL  = 0x0000003F;
    public static final int REFRESH_PURGE_METRICS  = 0x00000040;

    public static final int PREVIEW_ANALYTICS  = 0x00000041;

    public static final int SEND_EMAIL         = 0x00000042;

    /**
     * This is the highest ID, 0x43 (67). A new constant needs a value that is not already listed,
     * because the compiler does not check these values for uniqueness.
     */
    public static final int ACCESS_APP_BUILDER = 0x00000043;
}
