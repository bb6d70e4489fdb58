package com.torvevia.sdk.biar;

/**
 * Options that configure the behavior of exporting to a BIAR file.
 * <p>
 * Export options consist of the following:
 * <ul>
 *  <li>{@link #isIncludeDependencies Including dependencies} determines whether
 *      the objects the exported objects depend on are exported too.</li>
 *  <li>{@link #isFailUnresolvedIDs Failing on unresolved IDs} determines
 *      whether the export fails when ID references cannot be resolved.</li>
 *  <li>{@link #setCallback Export callback} is a user-supplied object 
 *      receiving feedback on each exported object.</li>
 * </ul>
 * Additionally, users can configure whether to include permissions/access
 * control lists during the export.
 */
public interface IExportOptions extends ICommonOptions, Cloneable
{
    /**
     * Returns a copy of these export options.
     */
    Object clone();

    /**
     * Returns the callback registered (if any) with the export options.
     */
    IExportCallback getCallback();

    /**
     * Returns whether the export should fail when there are unresolved ID
     * references.
     */
    boolean isFailUnresolvedIDs();

    /**
     * Returns whether the objects that the exported objects depend on are
     * exported too.
     */
    boolean isIncludeDependencies();

    /**
     * Register an export callback with these export options. With a callback,
     * a failure to export one object is reported to it and the export goes on.
     */
    IExportOptions setCallback(IExportCallback callback);

    /**
     * Sets whether the export should fail when there are unresolved ID
     * references.
     */
    IExportOptions setFailUnresolvedIDs(boolean failUnresolvedIDs);

    /**
     * Sets whether the objects that the exported objects depend on are
     * exported too.
     */
    IExportOptions setIncludeDependencies(boolean includeDependencies);

    /**
     * Sets all the options supported by IExportOptions to their values as
     * retrieved from {@code options}.
     */
    IExportOptions setFrom(IExportOptions options);
}
