package com.torvevia.sdk.plugin.admin.fullclientserveradmin;

import com.dranetor.sdk.exception.SDKException;

/**
 * This interface is used to configure the Full Client Cache Server
 */
public interface IFullClientCacheAdmin
{
    /****
     * Commits all the changes made to the server
     * @throws SDKException
     */
    public void commit() throws SDKException;

    /***
     * <p>
     * Always share identical jobs check box.  If true, when a
     * user attempts to open a report that is already loaded in the cache, the job will be automatically
     * Shared. This will prevent  the docs from being loaded to cache twice.
     * When false, each user job will have its own report instance in the server, even 
     * though the report is only loaded once into the cache.
     * </p>
     * @return Whether the setting is checked or not
     */
    public boolean isAlwaysShareReportJobsUpdate() throws SDKException;

    /***
     * <p>
     * Always share identical jobs check box.  If true, when a
     * user attempts to open a report that is already loaded in the cache, the job will be automatically
     * Shared. This will prevent  the docs from being loaded to cache twice.
     * When false, each user job will have its own report instance in the server, even 
     * though the report is only loaded once into the cache.
     * </p>
     * @param value we can set whether true or false for this setting
     */
    public void setAlwaysShareReportJobsUpdate(boolean value) throws SDKException;

    /**
     * Gets the <code>CachePurgeThreshold</code> in minutes used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again.
     * @return the <code>CachePurgeThreshold</code>.
     */
    public int getCachePurgeThresholdUpdate() throws SDKException;

    /**
     * Sets the <code>CachePurgeThreshold</code> in minutes to be used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again.
     * @param value the CachePurgeThreshold value to set, in minutes.
     */
    public void setCachePurgeThresholdUpdate(int value) throws SDKException;
   
    /***
     * <p>
     * Always share identical jobs check box.  If true, when a
     * user attempts to open a report that is already loaded in the cache, the job will be automatically
     * Shared. This will prevent  the docs from being loaded to cache twice.
     * When false, each user job will have its own report instance in the server, even 
     * though the report is only loaded once into the cache.
     * </p>
     * @return Whether the setting is checked or not
     */
    public boolean isAlwaysShareReportJobs() throws SDKException;

    /**
     * Gets the <code>CachePurgeThreshold</code> in minutes used by the server. The
     * <code>CachePurgeThreshold</code> is the default length of time, in minutes, that
     * the server will keep an unused file in memory. If it is used in this time period, then the purge
     * threshold timer will start again.
     * @return the <code>CachePurgeThreshold</code>.
     */
    public int getCachePurgeThreshold() throws SDKException;
}
