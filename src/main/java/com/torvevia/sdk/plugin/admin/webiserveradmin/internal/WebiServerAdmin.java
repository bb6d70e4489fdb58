/*
 * Exposes one server's settings in two views. Methods ending in Update read and write named
 * entries in a config-properties set loaded by initialize. Methods without that suffix read values
 * by key through getIntMetric instead. initialize must run first: it sets up the service admin
 * under the name "WebiServerAdmin" and, for an IServer, fills the field that every Update method
 * uses. Every write goes through the service admin's setServerProperty with that field, and commit
 * calls the service admin's commit. Flags are stored as integers: they are written as 1 or 0 and
 * read back as true for any non-zero value.
 */
package com.torvevia.sdk.plugin.admin.webiserveradmin.internal;

import com.torvevia.sdk.plugin.admin.webiserveradmin.IWebiServerAdmin;
import com.torvevia.sdk.plugin.desktop.common.IConfigProperties;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.enadmin.internal.AbstractServerAdmin;
import com.dranetor.sdk.occa.enadmin.internal.IInternalAdminService;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.plugin.desktop.server.IServer;

/**
 * Serves both as an admin service, through the abstract base and IInternalAdminService, and as the
 * public IWebiServerAdmin interface. It is package-private, and the factory in this package
 * creates it.
 */
class WebiServerAdmin extends AbstractServerAdmin implements IInternalAdminService, IWebiServerAdmin
{
	/**
	 * Calls the base initialize before initServiceAdmin and getServiceAdmin, so those calls can
	 * rely on the state the base has just stored. The config properties are then fetched for the
	 * given object under a fixed key.
	 */
	public void initialize(String a_objectSpecificSDKID, Object a_sharedCORBAInfostore, String a_SDKID, IInfoObject a_infoObject, IInternalInfoStore a_internalInfostore) throws SDKException
	{
		super.initialize(a_objectSpecificSDKID, a_sharedCORBAInfostore, a_SDKID, a_infoObject, a_internalInfostore);
		this.initServiceAdmin("WebiServerAdmin");

		//Get the config properties.
		if (a_infoObject instanceof IServer)
		{
			m_configProps = (getServiceAdmin().getConfigProperties((IServer)a_infoObject, "AbI5_LpMFxFLhxl7DV91KYY"));			
		}
	}
	
	/**
	 * Calls commit on the same service admin object that every Update setter writes through.
	 */
	public void commit() throws SDKException
	{
		getServiceAdmin().commit();	
	}


	// get server properties from the config properties
	public int getMaxConnectionsUpdate() throws SDKException
	{
		return getIntProp("WebiParamMaxConnections", m_configProps);
	}
	public void setMaxConnectionsUpdate(int a_maxConnection) throws SDKException
	{
		// Boxes the int into an Integer before handing it to setServerProperty along with
		// m_configProps. The key string must match the one the paired getter reads, or that getter
		// would never see the write.
		getServiceAdmin().setServerProperty("WebiParamMaxConnections",new Integer(a_maxConnection), m_configProps);
	}

	public int getConnectionTimeoutMinutesUpdate() throws SDKException
	{
		return getIntProp("WebiParamConnectionTimeoutMinutes", m_configProps);
	}
	public void setConnectionTimeoutMinutesUpdate(int a_minutes) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamConnectionTimeoutMinutes",new Integer(a_minutes), m_configProps);
	}

	public boolean isDocExpressEnabledUpdate() throws SDKException
	{
		// The flag is kept as an int: any non-zero value reads as true, so a stored 2 gives true
		// and only 0 gives false.
		int value = getIntProp("WebiParamDocExpressEnable", m_configProps);
		return value != 0;
	}
	public void setDocExpressEnabledUpdate(boolean a_yes) throws SDKException
	{
		// Writes only 1 or 0, so a flag set here reads back as exactly the boolean given.
		getServiceAdmin().setServerProperty("WebiParamDocExpressEnable",new Integer (a_yes ? 1 : 0), m_configProps);
	}

	/**
	 * The key is WebiParamMaxCacheDuration, without a DocExpress prefix.
	 * getDocExpressCacheDurationMinutes uses the same key.
	 */
	public int getDocExpressCacheDurationMinutesUpdate() throws SDKException
	{
		return getIntProp("WebiParamMaxCacheDuration", m_configProps);
	}
	public void setDocExpressCacheDurationMinutesUpdate(int a_minutes) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMaxCacheDuration",new Integer(a_minutes), m_configProps);
	}

	public int getDocExpressMaxCacheSizeKBUpdate() throws SDKException
	{
		return getIntProp("WebiParamDocExpressMaxCacheSizeKB", m_configProps);
	}
	public void setDocExpressMaxCacheSizeKBUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamDocExpressMaxCacheSizeKB",new Integer(a_size), m_configProps);
	}

	public boolean isDocExpressRealTimeCachingEnabledUpdate() throws SDKException
	{
		// The same non-zero-is-true rule applies, so a stored -1 also reads as enabled.
		int value = getIntProp("WebiParamDocExpressRealTimeCachingEnable", m_configProps);
		return value != 0;
	}
	public void setDocExpressRealTimeCachingEnabledUpdate(boolean a_yes) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamDocExpressRealTimeCachingEnable",new Integer (a_yes ? 1 : 0), m_configProps);
	}

	public boolean isListOfValuesCacheEnabledUpdate() throws SDKException
	{
		// The key is WebiParamEnableListOfValueCache, with Enable first and Value singular. The
		// setter and the metric getter must use that exact spelling.
		int value = getIntProp("WebiParamEnableListOfValueCache", m_configProps);
		return value != 0;
	}
	public void setListOfValuesCacheEnabledUpdate(boolean a_yes) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamEnableListOfValueCache",new Integer (a_yes ? 1 : 0), m_configProps);
	}

	public int getListOfValuesBatchSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamListOfValuesBatchSize", m_configProps);
	}
	public void setListOfValuesBatchSizeUpdate(int a_batchSize) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamListOfValuesBatchSize",new Integer(a_batchSize), m_configProps);
	}

	public int getUniverseMaxCacheSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamUniverseMaxCacheSize", m_configProps);
	}
	public void setUniverseMaxCacheSizeUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamUniverseMaxCacheSize",new Integer(a_size), m_configProps);
	}

	public int getDocExpressMaxReductionSpaceOfCacheUpdate() throws SDKException
	{
		return getIntProp("WebiParamDocExpressMaxReductionSpace", m_configProps);
	}
	/**
	 * Any int is accepted and passed through unchanged; no range is checked in this class.
	 */
	public void setDocExpressMaxReductionSpaceOfCacheUpdate(int a_maxReductionSpace) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamDocExpressMaxReductionSpace",new Integer(a_maxReductionSpace), m_configProps);
	}

	public int getDocExpressCacheCleanupIntervalUpdate() throws SDKException
	{
		// The key is WebiParamCacheCleanupInterval, with no DocExpress prefix, unlike the method
		// name.
		return getIntProp("WebiParamCacheCleanupInterval", m_configProps);
	}
	public void setDocExpressCacheCleanupIntervalUpdate(int a_interval) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamCacheCleanupInterval",new Integer(a_interval), m_configProps);
	}

	public int getMaxDocCacheSizeUpdate() throws SDKException
	{
		// The key is WebiParamWIDMaxCacheSize. getMaxDocCacheSize reads the metric under the same
		// name.
		return getIntProp("WebiParamWIDMaxCacheSize", m_configProps);
	}
	public void setMaxDocCacheSizeUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamWIDMaxCacheSize", new Integer(a_size), m_configProps);
	}

	public int getCustomSortMaxSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamCustomSortMaxSize", m_configProps);
	}
	public void setCustomSortMaxSizeUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamCustomSortMaxSize", new Integer(a_size), m_configProps);
	}

	public int getCharStreamMaxSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamCharStreamMaxSize", m_configProps);
	}
	public void setCharStreamMaxSizeUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamCharStreamMaxSize", new Integer(a_size), m_configProps);
	}

	public int getBinStreamMaxSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamBinStreamMaxSize", m_configProps);
	}
	public void setBinStreamMaxSizeUpdate(int a_size) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamBinStreamMaxSize", new Integer(a_size), m_configProps);
	}

	/**
	 * The time values in this group (idle, swap, polling) are plain ints taken and returned as
	 * stored. Any unit is conveyed only by the key names.
	 */
	public int getMaxIdleTimeInSecondsUpdate() throws SDKException
	{
		return getIntProp("WebiParamMaxIdleTimeSec", m_configProps);
	}
	public void setMaxIdleTimeInSecondsUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMaxIdleTimeSec", new Integer(a_value), m_configProps);
	}

	public int getSwapTimeInSecondsUpdate() throws SDKException
	{
		return getIntProp("WebiParamSwapTimeSec", m_configProps);
	}
	public void setSwapTimeInSecondsUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamSwapTimeSec", new Integer(a_value), m_configProps);
	}

	public int getPollingDelayInSecondsUpdate() throws SDKException
	{
		return getIntProp("WebiParamPollingDelaySec", m_configProps);
	}
	public void setPollingDelayInSecondsUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamPollingDelaySec", new Integer(a_value), m_configProps);
	}

	public int getMaxDocumentsPerUserUpdate() throws SDKException
	{
		return getIntProp("WebiParamMaxDocPerUser", m_configProps);
	}
	public void setMaxDocumentsPerUserUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMaxDocPerUser", new Integer(a_value), m_configProps);
	}

	public int getRecycleLevelUpdate() throws SDKException
	{
		return getIntProp("WebiParamRecycleLevel", m_configProps);
	}
	public void setRecycleLevelUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamRecycleLevel", new Integer(a_value), m_configProps);
	}

	public boolean isErrorOnMaxMapSizeUpdate() throws SDKException
	{
		// Follows the same 0-or-non-zero mapping as the other flags.
		int value = getIntProp("WebiParamErrorOnMaxMapSize", m_configProps);
		return value != 0;
	}
	public void setErrorOnMaxMapSizeUpdate(boolean a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamErrorOnMaxMapSize", new Integer(a_value ? 1 : 0), m_configProps);
	}

	public boolean isMemoryWatchEnabledUpdate() throws SDKException
	{
		int value = getIntProp("WebiParamMemWatchEnable", m_configProps);
		return value != 0;
	}
	/**
	 * Shares the key WebiParamMemWatchEnable with isMemoryWatchEnabledUpdate and
	 * isMemoryWatchEnabled.
	 */
	public void setMemoryWatchEnableUpdate(boolean a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMemWatchEnable", new Integer(a_value ? 1 : 0), m_configProps);
	}

	/**
	 * The low, high and max marks are three independent keys. Each setter writes its own value,
	 * with no ordering check between the three.
	 */
	public int getMemoryLowMarkUpdate() throws SDKException
	{
		return getIntProp("WebiParamMemLowMark", m_configProps);
	}
	public void setMemoryLowMarkUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMemLowMark", new Integer(a_value), m_configProps);
	}

	public int getMemoryHighMarkUpdate() throws SDKException
	{
		return getIntProp("WebiParamMemHighMark", m_configProps);
	}
	public void setMemoryHighMarkUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMemHighMark", new Integer(a_value), m_configProps);
	}

	public int getMemoryMaxMarkUpdate() throws SDKException
	{
		return getIntProp("WebiParamMemMaxMark", m_configProps);
	}
	public void setMemoryMaxMarkUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMemMaxMark", new Integer(a_value), m_configProps);
	}

	public boolean isSecuredCacheEnabledUpdate() throws SDKException
	{
		int value = getIntProp("WebiParamSecuredCacheEnable", m_configProps);
		return value != 0;
	}
	public void setSecuredCacheEnabledUpdate(boolean a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamSecuredCacheEnable", new Integer(a_value ? 1 : 0), m_configProps);
	}

	/**
	 * String properties are read with getStringProp and written as given, without boxing. A null
	 * a_value is passed straight to setServerProperty.
	 */
	public String getRootStorageUpdate() throws SDKException
	{
		return getStringProp("WebiParamRootStorage", m_configProps);
	}
	public void setRootStorageUpdate(String a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamRootStorage", a_value, m_configProps);
	}

	public String getImageDirectoryUpdate() throws SDKException
	{
		return getStringProp("WebiParamImageLocation", m_configProps);
	}
	/**
	 * Writes to WebiParamImageLocation, the key this getter pair reads. The root storage and image
	 * directory pairs have no metric counterpart here.
	 */
	public void setImageDirectoryUpdate(String a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamImageLocation", a_value, m_configProps);
	}


	public int getMaxLovSizeUpdate() throws SDKException
	{
		return getIntProp("WebiParamMaxLovSize", m_configProps);
	}
	/**
	 * WebiParamMaxLovSize is also read as a metric by getMaxLovSize at the end of the class.
	 */
	public void setMaxLovSizeUpdate(int a_value) throws SDKException
	{
		getServiceAdmin().setServerProperty("WebiParamMaxLovSize", new Integer(a_value), m_configProps);
	}


	// get server metrics
	public int getMaxConnections() throws SDKException
	{
		return getIntMetric("WebiParamMaxConnections");
	}

	public int getConnectionTimeoutMinutes() throws SDKException
	{
		return getIntMetric("WebiParamConnectionTimeoutMinutes");
	}

	public boolean isDocExpressEnabled() throws SDKException
	{
		// Uses the same non-zero-is-true rule as the Update flags, applied to the metric value.
		int value = getIntMetric("WebiParamDocExpressEnable");
		return value != 0;
	}

	public int getDocExpressCacheDurationMinutes() throws SDKException
	{
		return getIntMetric("WebiParamMaxCacheDuration");
	}

	public int getDocExpressMaxCacheSizeKB() throws SDKException
	{
		return getIntMetric("WebiParamDocExpressMaxCacheSizeKB");
	}

	public boolean isDocExpressRealTimeCachingEnabled() throws SDKException
	{
		int value = getIntMetric("WebiParamDocExpressRealTimeCachingEnable");
		return value != 0;
	}

	public boolean isListOfValuesCacheEnabled() throws SDKException
	{
		int value = getIntMetric("WebiParamEnableListOfValueCache");
		return value != 0;
	}

	public int getListOfValuesBatchSize() throws SDKException
	{
		return getIntMetric("WebiParamListOfValuesBatchSize");
	}

	public int getUniverseMaxCacheSize() throws SDKException
	{
		return getIntMetric("WebiParamUniverseMaxCacheSize");
	}

	public int getDocExpressMaxReductionSpaceOfCache() throws SDKException
	{
		return getIntMetric("WebiParamDocExpressMaxReductionSpace");
	}

	public int getDocExpressCacheCleanupInterval() throws SDKException
	{
		return getIntMetric("WebiParamCacheCleanupInterval");
	}

	public int getMaxDocCacheSize() throws SDKException
	{
		// Reads the metric under the same key as getMaxDocCacheSizeUpdate.
		return getIntMetric("WebiParamWIDMaxCacheSize");
	}

	public int getCustomSortMaxSize() throws SDKException
	{
		return getIntMetric("WebiParamCustomSortMaxSize");
	}

	public int getCharStreamMaxSize() throws SDKException
	{
		return getIntMetric("WebiParamCharStreamMaxSize");
	}

	public int getBinStreamMaxSize() throws SDKException
	{
		return getIntMetric("WebiParamBinStreamMaxSize");
	}


	/**
	 * numConnections, totalRequests, cacheInUseKB and vmSizeMB are read only as metrics. No config
	 * property or setter here uses these keys.
	 */
	public int getConnectionCount() throws SDKException
	{
		return getIntMetric("numConnections");
	}

	public int getTotalRequests() throws SDKException
	{
		return getIntMetric("totalRequests");
	}

	public int getCurrentCacheSize() throws SDKException
	{
		// Returned as the int that getIntMetric gives for cacheInUseKB, with no conversion.
		return getIntMetric("cacheInUseKB");
	}

	public int getCurrentVMSize() throws SDKException
	{
		return getIntMetric("vmSizeMB");
	}

	public int getMaxIdleTimeInSeconds() throws SDKException
	{
		return getIntMetric("WebiParamMaxIdleTimeSec");
	}

	public int getSwapTimeInSeconds() throws SDKException
	{
		return getIntMetric("WebiParamSwapTimeSec");
	}

	public int getPollingDelayInSeconds() throws SDKException
	{
		return getIntMetric("WebiParamPollingDelaySec");
	}

	public int getMaxDocumentsPerUser() throws SDKException
	{
		return getIntMetric("WebiParamMaxDocPerUser");
	}

	/**
	 * Returns the metric under the same key that setRecycleLevelUpdate writes to the config
	 * properties.
	 */
	public int getRecycleLevel() throws SDKException
	{
		return getIntMetric("WebiParamRecycleLevel");
	}

	public boolean isErrorOnMaxMapSize() throws SDKException
	{
		// Any non-zero metric value counts as true.
		int value = getIntMetric("WebiParamErrorOnMaxMapSize");
		return value != 0;
	}

	public boolean isMemoryWatchEnabled() throws SDKException
	{
		int value = getIntMetric("WebiParamMemWatchEnable");
		return value != 0;
	}

	public int getMemoryLowMark() throws SDKException
	{
		return getIntMetric("WebiParamMemLowMark");
	}

	public int getMemoryHighMark() throws SDKException
	{
		return getIntMetric("WebiParamMemHighMark");
	}

	public int getMemoryMaxMark() throws SDKException
	{
		return getIntMetric("WebiParamMemMaxMark");
	}

	public boolean isSecuredCacheEnabled() throws SDKException
	{
		// Follows the same int-to-boolean mapping as the other metric flags.
		int value = getIntMetric("WebiParamSecuredCacheEnable");
		return value != 0;
	}

	public int getMaxLovSize() throws SDKException
	{
		// Reads WebiParamMaxLovSize as a metric. getMaxLovSizeUpdate is the config-properties view
		// of the same key.
		return getIntMetric("WebiParamMaxLovSize");
	}

	/**
	 * Starts as null and is assigned only in initialize, and only when the info object is an
	 * IServer. Every Update getter and setter passes it on.
	 */
	private IConfigProperties m_configProps = null;		
}
