package com.torvevia.sdk.plugin.admin.webiserveradmin;

import com.dranetor.sdk.exception.SDKException;

/**
 * This interface is used to configure the Web Intelligence (WIS) server.
 */
public interface IWebiServerAdmin
{

    /**
     * Gets the max concurrent browser connections allowed at one time. 
     * 
     * @return the number of max concurrent browser connections.
     */
    public int getMaxConnectionsUpdate() throws SDKException;

    /**
     * Sets the max concurrent browser connections that are allowed at one time. 
     * 
     * @param maxConnections the max concurrent browser connections.
     */
    public void setMaxConnectionsUpdate(int maxConnections) throws SDKException;

    /**
      * Gets the number of minutes connections are allowed to be idle.
     * 
     * @return the number of connection timeout minutes.
     */
    public int getConnectionTimeoutMinutesUpdate() throws SDKException;

    /**
     * Sets the number of minutes connections are allowed to be idle. 
     * 
     * @param connectionTimeoutMinutes the number of connection timeout minutes.
     */
    public void setConnectionTimeoutMinutesUpdate(int connectionTimeoutMinutes) throws SDKException;

    /**
     * Returns whether DocExpress is enabled.  
     *
     * @return <code>true</code> if DocExpress exporter is enabled; <code>false</code> if not.
     */
    public boolean isDocExpressEnabledUpdate() throws SDKException;

    /**
     * Enables or disables the DocExpress exporter.
     *
     * @param docExpressEnabled pass <code>true</code> to enable DocExpress; <code>false</code> to disable.
     */
    public void setDocExpressEnabledUpdate(boolean docExpressEnabled) throws SDKException;

    /**
     * Gets the number of minutes that generated DocExpress pages remain cached before being flushed from the cache. 
     *
     * @return The DocExpress cache duration in minutes.
     */
    public int getDocExpressCacheDurationMinutesUpdate() throws SDKException;

    /**
     * Sets the number of minutes that generated DocExpress pages remain cached before being flushed from the cache.
     *
     * @param cacheDurationMinutes The DocExpress cache duration in minutes.
     */
    public void setDocExpressCacheDurationMinutesUpdate(int cacheDurationMinutes) throws SDKException;

    /**
     * Gets the maximum amount of space that the DocExpress cache can use.
     * 
     * @return The maximum cache size for DocExpress in kibibytes.
     */
    public int getDocExpressMaxCacheSizeKBUpdate() throws SDKException;

    /**
     * Sets the maximum amount of space that the DocExpress cache can use.
     * 
     * @param maxCacheSizeKB The maximum cache size for DocExpress in kibibytes.
     */
    public void setDocExpressMaxCacheSizeKBUpdate(int maxCacheSizeKB) throws SDKException;

    /**
     * Returns whether real-time caching for DocExpress is enabled. 
     * 
     * @return <code>true</code> if real-time caching for DocExpress is enabled; <code>false</code> if not.
     */
    public boolean isDocExpressRealTimeCachingEnabledUpdate() throws SDKException;

    /**
     * Enables or disables real-time caching for DocExpress, which generates document pages
     * in real-time rather than generating them before the document is requested.
     * 
     * @param realTimeCachingEnabled pass <code>true</code> to enable real-time caching; <code>false</code> to disable.
     */
    public void setDocExpressRealTimeCachingEnabledUpdate(boolean realTimeCachingEnabled) throws SDKException;

    /**
     * Returns whether the list of values (LOV) cache is enabled.
     * 
     * @return <code>true</code> if the list of values cache is enabled; <code>false</code> if not.
     */
    public boolean isListOfValuesCacheEnabledUpdate() throws SDKException;

    /**
     * Enables or disables the list of values cache.
     * 
     * @param listOfValuesCacheEnabled pass <code>true</code> to enable the list of values cache; <code>false</code> to disable.
     */
    public void setListOfValuesCacheEnabledUpdate(boolean listOfValuesCacheEnabled) throws SDKException;

    /**
     * Gets the number of list of values to store in the list of values cache.
     * 
     * @return The list of values batch size.
     */
    public int getListOfValuesBatchSizeUpdate() throws SDKException;

    /**
     * Sets the number of list of values to store in the list of values cache.
     * 
     * @param listOfValuesBatchSize The list of values batch size.
     */
    public void setListOfValuesBatchSizeUpdate(int listOfValuesBatchSize) throws SDKException;

    /**
     * Gets the maximum size of the universe cache.
     * 
     * @return The maximum universe cache size in kibibytes.
     */
    public int getUniverseMaxCacheSizeUpdate() throws SDKException;

    /**
     * Sets the maximum size of the universe cache.
     * 
     * @param universeMaxCacheSize The maximum universe cache size in kibibytes.
     */
    public void setUniverseMaxCacheSizeUpdate(int universeMaxCacheSize) throws SDKException;

    /**
     * Gets the max concurrent browser connections allowed at one time. 
     * 
     * @return the number of max concurrent browser connections.
     */
    public int getMaxConnections() throws SDKException;

    /**
      * Gets the number of minutes connections are allowed to be idle.
     * 
     * @return the number of connection timeout minutes.
     */
    public int getConnectionTimeoutMinutes() throws SDKException;

    /**
     * Returns whether DocExpress is enabled.  
     * 
     * @return <code>true</code> if DocExpress exporter is enabled; <code>false</code> if not.
     */
    public boolean isDocExpressEnabled() throws SDKException;

    /**
     * Gets the number of minutes that generated DocExpress pages remain cached before being flushed from the cache.
     *
     * @return The DocExpress cache duration in minutes.
     */
    public int getDocExpressCacheDurationMinutes() throws SDKException;

    /**
     * Gets the maximum size of the DocExpress cache in kibibytes.
     *
     * @return The maximum DocExpress cache size in kibibytes.
     */
    public int getDocExpressMaxCacheSizeKB() throws SDKException;

    /**
     * Returns whether real-time caching for DocExpress is enabled.
     *
     * @return <code>true</code> if real-time caching for DocExpress is enabled; <code>false</code> if not.
     */
    public boolean isDocExpressRealTimeCachingEnabled() throws SDKException;

    /**
     * Returns whether the list of values cache is enabled.
     *
     * @return <code>true</code> if the list of values cache is enabled; <code>false</code> if not.
     */
    public boolean isListOfValuesCacheEnabled() throws SDKException;

    /**
     * Gets the number of list of values to store in the list of values cache.
     *
     * @return The list of values batch size.
     */
    public int getListOfValuesBatchSize() throws SDKException;

    /**
     * Gets the maximum size of the universe cache in kibibytes.
     *
     * @return The maximum universe cache size in kibibytes.
     */
    public int getUniverseMaxCacheSize() throws SDKException;

    /**
     * Gets the number of concurrent browser (Web Intelligence desktop and thin client) 
     * connections to the WIS server at the time the method is called.
     *
     * @return The number of concurrent connections.
     */
    public int getConnectionCount() throws SDKException;

    /**
     * Gets the cumulative number of requests from any client (Web Intelligence rich client, 
     * Web Intelligence thin client, Web Intelligence InfoView integration, or Web Intelligence Server API) 
     * to the WIS server since the WIS instance was started. 
     * For example, a REFRESHDOCUMENT request is counted once, but downloading a document from the Web Intelligence Document Server 
     * (WIDS) counts twice: once for the open document request and once for the structured information download request 
     * made by the client to WIS.
     *
     * @return The total number of requests to WIS.
     */
    public int getTotalRequests() throws SDKException;

    /**
     * Gets the total amount of space, in bytes,  contained by files in cache. This count includes the 
     * space contained in all files and does not include the unused space in some files that have 
     * shrunk since they were cached.
     *
     * @return The current cache size in bytes.
     */
    public int getCurrentCacheSize() throws SDKException;

    /**
     * Gets the current amount of virtual memory used by the virtual machine, in bytes. 
     * The virtual machine is used to execute Universe Engine code, 
     * if the Universe Engine functionality is unsafe.
     * 
     * @return The current VM size in bytes.
     */
    public int getCurrentVMSize() throws SDKException;

    /**
     * Gets the maximum iterations of cache reduction used by the Cache Management Script engine to free cache.<br>
     * <br>
     * When the amount of disk space in the DocStorage directory is reduced when it exceeds the maximum allowable 
     * documents cache size, the Cache Management Script engine checks the documents cache size after it reduces 
     * the cache by the amount specified in the <b>Reduce by</b> field. If the documents cache size still exceeds 
     * the maximum allowable size, the engine reduces the cache again. It does this until it either drops below 
     * the maximum allowable size or reaches the maximum allowable iterations.
     * 
     * @return The maximum iterations of cache reduction.
     */
    public int getDocExpressMaxReductionSpaceOfCacheUpdate() throws SDKException;
    
    /**
     * Sets the maximum iterations of cache reduction used by the Cache Management Script engine to free cache.<br>
     * <br>
     * When the amount of disk space in the DocStorage directory is reduced when it exceeds the maximum allowable 
     * documents cache size, the Cache Management Script engine checks the documents cache size after it reduces 
     * the cache by the amount specified in the <b>Reduce by</b> field. If the documents cache size still exceeds 
     * the maximum allowable size, the engine reduces the cache again. It does this until it either drops below 
     * the maximum allowable size or reaches the maximum allowable iterations.
     * 
     * @param maxReductionSpaceOfCache The maximum iterations of cache reduction.
     */
    public void setDocExpressMaxReductionSpaceOfCacheUpdate(int maxReductionSpaceOfCache) throws SDKException;

    /**
     * Gets the frequency, in hours, that Cache Management Script engine reduces the disk space when the 
     * maximum allowable documents cache size is exceeded.<br>
     * <br>
     * The Cache Management Script engine constantly calculates the size of the 
     * DocStorage directory and the file that stores the documents cache size. 
     * When it finds that size of the DocStorage directory exceeds the maximum allowable documents 
     * cache size, the Cache Management Script engine deletes files in the directory so that the 
     * amount of space specified in the <b>Reduce by</b> field is freed.
     * 
     * @return The frequency in hours that Cache Management Script engine reduces the disk cache.
     */
    public int getDocExpressCacheCleanupIntervalUpdate() throws SDKException;

    /**
     * Sets the frequency, in hours, that Cache Management Script engine reduces the disk space when the 
     * maximum allowable documents cache size is exceeded.<br>
     * <br>
     * The Cache Management Script engine constantly calculates the size of the 
     * DocStorage directory and the file that stores the documents cache size. 
     * When it finds that size of the DocStorage directory exceeds the maximum allowable documents 
     * cache size, the Cache Management Script engine deletes files in the directory so that the 
     * amount of space specified in the <b>Reduce by</b> field is freed.
     * 
     * @param cacheCleanupInterval The frequency in hours that Cache Management Script 
     * engine reduces the disk cache.
     */
    public void setDocExpressCacheCleanupIntervalUpdate(int cacheCleanupInterval) throws SDKException;

    /**
     * Gets the maximum amount of disk space, in megabytes, that documents in the cache can use.<br>
     * <br>The Cache Management Script engine constantly calculates the size of 
     * the DocStorage directory and the file that stores the documents cache size. 
     * When it finds that size of the DocStorage directory exceeds thedocuments cache size, 
     * the Cache Management Script engine deletes files in the directory, by date (oldest first), 
     * so that the amount of space specified in the Reduce by field is freed.
     * 
     * @return The maximum documents cache size, in megabytes.
     */
    public int getMaxDocCacheSizeUpdate() throws SDKException;
    
    /**
     * Sets the maximum amount of disk space, in megabytes, that documents in the cache can use.<br>
     * <br>The Cache Management Script engine constantly calculates the size of 
     * the DocStorage directory and the file that stores the documents cache size. 
     * When it finds that size of the DocStorage directory exceeds thedocuments cache size, 
     * the Cache Management Script engine deletes files in the directory, by date (oldest first), 
     * so that the amount of space specified in the Reduce by field is freed.
     * 
     * @param maxDocCacheSize The maximum documents cache size, in megabytes.
     */
    public void setMaxDocCacheSizeUpdate(int maxDocCacheSize) throws SDKException;

    /**
     * Gets the maximum sort size when the connection is using custom sort. 
     * When the table exceeds the specified size, the sort algorithm changes. 
     * The system assumes that an out-of-memory 
     * condition occurs when the size of the table is greater than 50% of this number of rows.
     * 
     * @return The custom sort maximum size.
     */
    public int getCustomSortMaxSizeUpdate() throws SDKException;

    /**
     * Sets the maximum sort size when the connection is using custom sort. 
     * When the table exceeds the specified size, the sort algorithm changes. 
     * The system assumes that an out-of-memory 
     * condition occurs when the size of the table is greater than 50% of this number of rows.
     * 
     * @param customSortMaxSize The custom sort maximum size.
     */
    public void setCustomSortMaxSizeUpdate(int customSortMaxSize) throws SDKException;
    
    /**
     * Gets the maximum number of bytes allowed to load text streams in memory.
     * 
     * @return The maximum number of bytes allowed to load text 
     */
    public int getCharStreamMaxSizeUpdate() throws SDKException;
    
    /**
     * Sets the maximum number of bytes allowed to load text streams in memory.
     * 
     * @param charStreamMaxSize The maximum number of bytes allowed to load text 
     */
    public void setCharStreamMaxSizeUpdate(int charStreamMaxSize) throws SDKException;

    /**
     * Gets the maximum number of bytes allowed to load binary streams in memory.
     * 
     * @return The maximum number of bytes allowed to load binary streams 
     */
    public int getBinStreamMaxSizeUpdate() throws SDKException;
    
    /**
     * Sets the maximum number of bytes allowed to load binary streams in memory.
     * 
     * @param binStreamMaxSize The maximum number of bytes allowed to load binary streams 
     */
    public void setBinStreamMaxSizeUpdate(int binStreamMaxSize) throws SDKException;
    
    /**
     * Gets the maximum iterations that the CME attempts to free up cache space. See <code>getDocExpressMaxReductionSpaceOfCacheUpdate()</code> for more information.
     * 
     * @return The maximum iterations.
     */
    public int getDocExpressMaxReductionSpaceOfCache() throws SDKException;
    
    /**
     * Gets the cache cleanup interval for documents.See <code>getDocExpressCacheCleanupIntervalUpdate()</code> for more information.
     * 
     * @return The cleanup interval in hours.
     */
    public int getDocExpressCacheCleanupInterval() throws SDKException;
    
    /**
     * Gets the maximum documents cache size in megabytes. See <code>getMaxDocCacheSizeUpdate()</code> for more information.
     * .
     * @return The cache size in megabytes.
     */
    public int getMaxDocCacheSize() throws SDKException;
    
    /**
     * Gets the maximum sort size in rows when custom sort is enabled. See <code>getCustomSortMaxSizeUpdate()</code> for more information.
     * .
     * @return The maximum sort size in rows.
     */
    public int getCustomSortMaxSize() throws SDKException;
 
    /**
     * Gets the maximum number of bytes allowed to load text streams in memory.
     * 
     * @return The maximum number of bytes allowed to load text 
     */
    public int getCharStreamMaxSize() throws SDKException;

    /**
     * Gets the maximum number of bytes allowed to load binary streams in memory.
     * 
     * @return The maximum number of bytes allowed to load binary streams 
     */
    public int getBinStreamMaxSize() throws SDKException;

    /**
     * Gets the length of time, in seconds, that a report job can remain idle in memory.
     * 
     * @return The maximum length of time, in seconds, for a report job to be idle in memory. 
     * @throws SDKException
     */
    public int getMaxIdleTimeInSeconds() throws SDKException;

    /**
     * Gets the length of time, in seconds, that a report job can remain idle in memory.
     * 
     * @return The maximum length of time, in seconds, for a report job to be idle in memory. 
     * @throws SDKException
     */
    public int getMaxIdleTimeInSecondsUpdate() throws SDKException;
    
    /**
     * Sets the length of time, in seconds, that a report job can remain idle in memory.
     * 
     * @param MaxIdleTimeInSecondsUpdate the length of time, in seconds, that a report job can remain idle in memory.
     * @throws SDKException
     */
    public void setMaxIdleTimeInSecondsUpdate(int MaxIdleTimeInSecondsUpdate) throws SDKException;
    
    /**
     * Gets the length of time, in seconds, that analysis 
     * documents can run before being put into swap space.
     * 
     * This property cannot be set for WIS server.
     * @return the length of time, in seconds.
     * @throws SDKException
     */
    public int getSwapTimeInSeconds() throws SDKException;
    
    /**
     * Gets the length of time, in seconds, that analysis 
     * documents can run before being put into swap space.
     * @return the length of time, in seconds, 
     *                which is at least 1 and no more than 600.
     * @throws SDKException
     */
    public int getSwapTimeInSecondsUpdate() throws SDKException;
    
    /**
     * Sets the length of time, in seconds, that analysis 
     * documents can run before being put into swap space.
     * 
     * @param value the length of time, in seconds, which is at least 1 and no more than 600.
     * @throws SDKException
     */
    public void setSwapTimeInSecondsUpdate(int value) throws SDKException;
    
    /**
     * Gets the number of seconds between polls for polled 
     * documents  that are not manually refreshed.
     * 
     * This property cannot be set for WIS server.
     * @return the number of seconds between polls.
     * @throws SDKException
     */
    public int getPollingDelayInSeconds() throws SDKException;
    
    /**
     * Gets the number of seconds between polls for polled 
     * documents  that are not manually refreshed.
     
     * @return the number of seconds between polls.
     * @throws SDKException
     */
    public int getPollingDelayInSecondsUpdate() throws SDKException;
    /**
     * Sets the number of seconds between polls for polled documents that are not manually
     * refreshed. The new value is read back by getPollingDelayInSecondsUpdate.
     * getPollingDelayInSeconds is the read-only form, and it cannot be set for WIS server. Call
     * commit to apply the change to the server object in the CMS.
     */
    public void setPollingDelayInSecondsUpdate(int value) throws SDKException;
    
    /**
     * Gets the maximum number of documents opened by one user 
     * for the processing server.  
     * 
     * This property cannot be set for WIS server.
     * @return the value
     * @throws SDKException
     */
    public int getMaxDocumentsPerUser() throws SDKException;
    
    /**
     * Gets the maximum number of documents opened by one user 
     * for the processing server.
     * 
     * This property is only applicable to Desktop Server. 
     * @return the value
     * @throws SDKException
     */
    public int getMaxDocumentsPerUserUpdate() throws SDKException;
    
    /**
     * Sets the maximum number of documents opened by one user 
     * for the processing server.
     * 
     * This property is only applicable to Desktop Server.
     * @param value the value
     * @throws SDKException
     */
    public void setMaxDocumentsPerUserUpdate(int value) throws SDKException;
    
    /**
     * Gets the level of memory at which the server starts 
     * recycling the job server.  
     * 
     * This property cannot be set for WIS server.
     * @return the value
     * @throws SDKException
     */
    public int getRecycleLevel() throws SDKException;
    
    /**
     * Gets the level, in megabytes, of memory at which the
     * server starts recycling the job server.  
     * @return the value
     * @throws SDKException
     */
    public int getRecycleLevelUpdate() throws SDKException;
    
    /**
     * Sets the level, in megabytes, of memory at which the
     * server starts recycling the job server.
     * @param value the value
     * @throws SDKException
     */
    public void setRecycleLevelUpdate(int value) throws SDKException;
    
    /**
     * Specifies if you want an error to be returned when the 
     * document exceeds the memory specified in the MaxMapSize field. 
     * 
     * This property cannot be set for WIS server.
     * @return the value
     * @throws SDKException
     */
    public boolean isErrorOnMaxMapSize() throws SDKException;
    
    /**
     * Specifies if you want an error to be returned when the 
     * document exceeds the memory specified in the MaxMapSize field. 
     * @return the value
     * @throws SDKException
     */
    public boolean isErrorOnMaxMapSizeUpdate() throws SDKException;
    
    /**
     * Specifies if you want an error to be returned when the 
     * document exceeds the memory specified in the MaxMapSize field. 
     * @param errorOnMaxMapSize the value
     * @throws SDKException
     */
    public void setErrorOnMaxMapSizeUpdate(boolean errorOnMaxMapSize) throws SDKException;

    /**
     * Specifies if you enable memory watching.
     * 
     * If set to true, the job server monitors its footprint, every second, 
     * against the high mark parameter. If the job server reaches 
     * the high mark, it kills the document with the largest memory 
     * footprint until its footprint drops below the low mark threshold.
     * 
     * This property cannot be set for WIS server.
     * @return The value of this configuration option
     * @throws SDKException
     */
    public boolean isMemoryWatchEnabled() throws SDKException;
    
    /**
     * Specifies if you enable memory watching.
     * 
     * If set to true, the job server monitors its footprint, every second, 
     * against the high mark parameter. If the job server reaches 
     * the high mark, it kills the document with the largest memory 
     * footprint until its footprint drops below the low mark threshold.
     * 
     * @return The value of this configuration option
     * @throws SDKException
     */
    public boolean isMemoryWatchEnabledUpdate() throws SDKException;

    /**
     * Specifies if you enable memory watching.
     * 
     * If set to true, the job server monitors its footprint, every second, 
     * against the high mark parameter. If the job server reaches 
     * the high mark, it kills the document with the largest memory 
     * footprint until its footprint drops below the low mark threshold.
     * 
     * @param value whether memory watching is enabled
     * @throws SDKException
     */
    public void setMemoryWatchEnableUpdate(boolean value) throws SDKException;
    
    /**
     * Indicates the memory level at which the job server stops killing documents.
     * 
     * This property cannot be set for WIS server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryLowMark() throws SDKException;

    /**
     * Indicates the memory level at which the job server stops killing documents.
     * 
     * This property is only applicable to Desktop Server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryLowMarkUpdate() throws SDKException;

    /**
     * Indicates the memory level at which the job server stops killing documents.
     * 
     * This property is only applicable to Desktop Server.
     * @param value The value to configure
     * @throws SDKException
     */
    public void setMemoryLowMarkUpdate(int value) throws SDKException;
    
    /**
     * Indicates the memory level at which the job server starts killing documents.
     * e.g. only used if memory watching is enabled.
     * 
     * This property cannot be set for WIS server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryHighMark() throws SDKException;

    /**
     * Indicates the memory level at which the job server starts killing documents.
     * e.g. only used if memory watching is enabled.
     * 
     * This property is only applicable to Desktop Server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryHighMarkUpdate() throws SDKException;

    /**
     * Indicates the memory level at which the job server starts killing documents.
     * e.g. only used if memory watching is enabled.
     * 
     * This property is only applicable to Desktop Server.
     * @param value The value to configure
     * @throws SDKException
     */
    public void setMemoryHighMarkUpdate(int value) throws SDKException;
    
    /**
     * Specifies the maximum process memory (in megabytes) 
     * that can be used by a job server.  This property 
     * is supplied to the "-Xmx" option when the server spawns the Java VM.
     * 
     * This property cannot be set for WIS server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryMaxMark()throws SDKException;

    /**
     * Specifies the maximum process memory (in megabytes) 
     * that can be used by a job server.  This property 
     * is supplied to the "-Xmx" option when the server spawns the Java VM.
     * 
     * This property is only applicable to Desktop Server.
     * @return The value configured
     * @throws SDKException
     */
    public int getMemoryMaxMarkUpdate()throws SDKException;

    /**
     * Specifies the maximum process memory (in megabytes) 
     * that can be used by a job server.  This property 
     * is supplied to the "-Xmx" option when the server spawns the Java VM.
     * 
     * This property is only applicable to Desktop Server.
     * @param value The value to configure
     * @throws SDKException
     */
    public void setMemoryMaxMarkUpdate(int value) throws SDKException;
    
    /**
     * If true, processor jobs run in a secure process.
     * 
     * Since a secure process 
     * consumes significant memory resources on the machine on which 
     * the server is running, you may want to disable this option if the server is 
     * running in a very high volume environment. This option must be disabled if 
     * you use Web Intelligence Server Monitor to automatically instrument jobs.
     */
    public boolean isSecuredCacheEnabled() throws SDKException;

    /**
     * If true, processor jobs run in a secure process.
     * 
     * Since a secure process 
     * consumes significant memory resources on the machine on which 
     * the server is running, you may want to disable this option if the server is 
     * running in a very high volume environment. This option must be disabled if 
     * you use Web Intelligence Server Monitor to automatically instrument jobs.
     */
    public boolean isSecuredCacheEnabledUpdate() throws SDKException;

    /**
     * If true, processor jobs run in a secure process.
     * 
     * Since a secure process 
     * consumes significant memory resources on the machine on which 
     * the server is running, you may want to disable this option if the server is 
     * running in a very high volume environment. This option must be disabled if 
     * you use Web Intelligence Server Monitor to automatically instrument jobs.
     */
    public void setSecuredCacheEnabledUpdate(boolean value) throws SDKException;

    /**
     * Gets the root directory where cached analysis 
     * files are stored by the job server.
     */
    public String getRootStorageUpdate()throws SDKException;
    
    /**
     * Sets the root directory where cached analysis 
     * files are stored by the job server.
     */
    public void setRootStorageUpdate(String value)throws SDKException;

    /**
     * Gets the directory where cached analysis 
     * document snapshots are stored by the job server.
     */
    public String getImageDirectoryUpdate()throws SDKException;
    
    /**
     * Sets the directory where cached analysis 
     * document snapshots are stored by the job server.
     */
    public void setImageDirectoryUpdate(String value)throws SDKException;
    
    /**
     * Enter the maximum number of rows to use when 
     * temporarily storing values for each list of values request when in 
     * dependent prompt mode.
     */
    public int getMaxLovSize() throws SDKException;

    /**
     * Enter the maximum number of rows to use when 
     * temporarily storing values for each list of values request when in 
     * dependent prompt mode.
     */
    public int getMaxLovSizeUpdate() throws SDKException;

    /**
     * Enter the maximum number of rows to use when 
     * temporarily storing values for each list of values request when in 
     * dependent prompt mode.
     */
    public void setMaxLovSizeUpdate(int maxLovSize) throws SDKException;
    
    /****
     * This call applies the updates to the server object in the CMS.
     * All future get* calls will return the updated values
     * @throws SDKException
     */
    public void commit() throws SDKException;
}
