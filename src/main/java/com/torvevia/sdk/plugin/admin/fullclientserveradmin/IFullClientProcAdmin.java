package com.torvevia.sdk.plugin.admin.fullclientserveradmin;

import com.dranetor.sdk.exception.SDKException;

/**
 * This interface is used to configure the Full Client Proc Server
 */
public interface IFullClientProcAdmin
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
     * If using BCRs, this setting must be true.
     */
    public boolean isAllowVBAUpdate() throws SDKException;

    /**
     * If using BCRs, this setting must be true.
     */
    public void setAllowVBAUpdate(boolean value) throws SDKException;
   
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
     * If using BCRs, this setting must be true.
     */
    public boolean isAllowVBA() throws SDKException;
}
