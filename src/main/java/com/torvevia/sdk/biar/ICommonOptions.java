package com.torvevia.sdk.biar;

/**
 * The set of options common to the import and export options.  When using
 * clone/set-based idioms, use {@link #setFrom} to set the options supported
 * by ICommonOptions.
 */
public interface ICommonOptions
{
    /**
     * Returns whether access control lists (permissions) are included in the
     * import/export.
     */
    boolean isIncludeSecurity();

    /**
     * Determines whether access control lists (permissions) are included in 
     * the import/export.
     */
    ICommonOptions setIncludeSecurity(boolean includeSecurity);
    
    /**
     * Sets all the options supported by ICommonOptions to their values as
     * retrieved from {@code options}.
     */
    ICommonOptions setFrom(ICommonOptions options);
}
