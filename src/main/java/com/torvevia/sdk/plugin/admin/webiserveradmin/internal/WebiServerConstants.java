/*
 * Collects the string keys for the server's admin metrics and configuration parameters, and
 * registers each of the twenty-nine parameter keys with PropertyIDs.define to get an Integer ID.
 * The fields are package-private, so only classes in this package can read them. The String keys
 * are compile-time constants that javac copies into every class that reads them. The Integer IDs
 * are only set during class initialization, which runs all define calls in textual order, and
 * reading a String key alone does not start that initialization.
 */
package com.torvevia.sdk.plugin.admin.webiserveradmin.internal;

import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Holds only static fields and declares no constructor, so no field depends on an instance.
 */
public class WebiServerConstants {
	// Metric Names
	static final String WEBISVR_ADMIN_METRIC_NUMCONNECTIONS = "numConnections";
	/**
	 * The first two metric fields start with WEBISVR and the rest with WEBISRV, so search for both
	 * spellings to find every metric key.
	 */
	static final String WEBISVR_ADMIN_METRIC_TOTALREQUESTS = "totalRequests";
	static final String WEBISRV_ADMIN_METRIC_CACHESIZEINBK = "cacheInUseKB";
	static final String WEBISRV_ADMIN_METRIC_VMSIZEMB = "vmSizeMB";
	
	// Application's Property Constants
	static final String WEBISRV_ADMIN_PARAM_WebiParamMaxIdleTimeSec = "WebiParamMaxIdleTimeSec";
	/**
	 * Each parameter key holds the text after the WEBISRV_ADMIN_PARAM_ prefix of its own field
	 * name, e.g. WEBISRV_ADMIN_PARAM_WebiParamSwapTimeSec holds "WebiParamSwapTimeSec"; keep that
	 * pairing when adding a key.
	 */
	static final String WEBISRV_ADMIN_PARAM_WebiParamSwapTimeSec = "WebiParamSwapTimeSec";
	static final String WEBISRV_ADMIN_PARAM_WebiParamPollingDelaySec = "WebiParamPollingDelaySec";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMaxDocPerUser = "WebiParamMaxDocPerUser";
	static final String WEBISRV_ADMIN_PARAM_WebiParamRecycleLevel = "WebiParamRecycleLevel";
	static final String WEBISRV_ADMIN_PARAM_WebiParamErrorOnMaxMapSize = "WebiParamErrorOnMaxMapSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMaxCacheDuration = "WebiParamMaxCacheDuration";
	static final String WEBISRV_ADMIN_PARAM_WebiParamConnectionTimeoutMinutes = "WebiParamConnectionTimeoutMinutes";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMaxConnections = "WebiParamMaxConnections";
	/**
	 * These four keys share the WebiParamDocExpress prefix, and each has an _ID counterpart in the
	 * same relative position below.
	 */
	static final String WEBISRV_ADMIN_PARAM_WebiParamDocExpressEnable = "WebiParamDocExpressEnable";
	static final String WEBISRV_ADMIN_PARAM_WebiParamDocExpressRealTimeCachingEnable = "WebiParamDocExpressRealTimeCachingEnable";
	static final String WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxCacheSizeKB = "WebiParamDocExpressMaxCacheSizeKB";
	static final String WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxReductionSpace = "WebiParamDocExpressMaxReductionSpace";
	static final String WEBISRV_ADMIN_PARAM_WebiParamCacheCleanupInterval = "WebiParamCacheCleanupInterval";
	static final String WEBISRV_ADMIN_PARAM_WebiParamEnableListOfValueCache = "WebiParamEnableListOfValueCache";
	static final String WEBISRV_ADMIN_PARAM_WebiParamListOfValuesBatchSize = "WebiParamListOfValuesBatchSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamCustomSortMaxSize = "WebiParamCustomSortMaxSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamCharStreamMaxSize = "WebiParamCharStreamMaxSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamBinStreamMaxSize = "WebiParamBinStreamMaxSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamUniverseMaxCacheSize = "WebiParamUniverseMaxCacheSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamWIDMaxCacheSize = "WebiParamWIDMaxCacheSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamSecuredCacheEnable = "WebiParamSecuredCacheEnable";
	static final String WEBISRV_ADMIN_PARAM_WebiParamRootStorage = "WebiParamRootStorage";
	static final String WEBISRV_ADMIN_PARAM_WebiParamImageLocation = "WebiParamImageLocation";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMaxLovSize = "WebiParamMaxLovSize";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMemWatchEnable = "WebiParamMemWatchEnable";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMemLowMark = "WebiParamMemLowMark";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMemHighMark = "WebiParamMemHighMark";
	static final String WEBISRV_ADMIN_PARAM_WebiParamMemMaxMark = "WebiParamMemMaxMark";
	/**
	 * Each _ID is whatever PropertyIDs.define returns for its own key, e.g.
	 * define("WebiParamMaxIdleTimeSec") here. The lines follow the key order above, one per key,
	 * so a new parameter needs both a String key and a matching define line or it has no ID.
	 */
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMaxIdleTimeSec_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMaxIdleTimeSec);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamSwapTimeSec_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamSwapTimeSec);
	/**
	 * The IDs are boxed Integer objects, and == on them compares references, so compare an ID by
	 * value with equals or intValue.
	 */
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamPollingDelaySec_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamPollingDelaySec);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMaxDocPerUser_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMaxDocPerUser);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamRecycleLevel_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamRecycleLevel);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamErrorOnMaxMapSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamErrorOnMaxMapSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMaxCacheDuration_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMaxCacheDuration);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamConnectionTimeoutMinutes_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamConnectionTimeoutMinutes);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMaxConnections_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMaxConnections);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamDocExpressEnable_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamDocExpressEnable);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamDocExpressRealTimeCachingEnable_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamDocExpressRealTimeCachingEnable);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxCacheSizeKB_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxCacheSizeKB);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxReductionSpace_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamDocExpressMaxReductionSpace);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamCacheCleanupInterval_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamCacheCleanupInterval);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamEnableListOfValueCache_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamEnableListOfValueCache);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamListOfValuesBatchSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamListOfValuesBatchSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamCustomSortMaxSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamCustomSortMaxSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamCharStreamMaxSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamCharStreamMaxSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamBinStreamMaxSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamBinStreamMaxSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamUniverseMaxCacheSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamUniverseMaxCacheSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamWIDMaxCacheSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamWIDMaxCacheSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamSecuredCacheEnable_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamSecuredCacheEnable);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamRootStorage_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamRootStorage);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamImageLocation_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamImageLocation);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMaxLovSize_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMaxLovSize);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMemWatchEnable_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMemWatchEnable);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMemLowMark_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMemLowMark);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMemHighMark_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMemHighMark);
	static final Integer WEBISRV_ADMIN_PARAM_WebiParamMemMaxMark_ID = PropertyIDs.define(WEBISRV_ADMIN_PARAM_WebiParamMemMaxMark);
 }
