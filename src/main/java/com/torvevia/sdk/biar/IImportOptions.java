package com.torvevia.sdk.biar;

/**
 * Options that configure the behavior of importing a BIAR file.
 * <p>
 * Import options consist of the following:
 * <ul>
 *  <li>{@link #isTwoStepImport Two-step import} determines whether objects
 *      are stored in a temporary location before they are saved to the
 *      CMS.</li>
 *  <li>{@link #isFailUnresolvedCUIDs Failing on unresolved CUIDs} determines
 *      whether the import fails when CUID references cannot be resolved.</li>
 *  <li>{@link #setCallback Import callback} is a user-supplied object 
 *      receiving feedback during the import.</li>
 * </ul>
 * Additionally, users can configure whether to include permissions/access
 * control lists during the import.
 */
public interface IImportOptions extends ICommonOptions, Cloneable
{
    /**
     * Returns a copy of these import options.
     */
    Object clone();

    /**
     * Returns the callback registered (if any) with the import options.
     */
    IImportCallback getCallback();

    /**
     * Returns whether the import should fail when there are unresolved or
     * missing CUID references.
     */
    boolean isFailUnresolvedCUIDs();

    /**
     * @return Whether the import should store objects in a temporary location
     *         before they are saved to the CMS.
     */
    boolean isTwoStepImport();

    /**
     * Register an import callback with these import options.
     */
    IImportOptions setCallback(IImportCallback callback);

    /**
     * Sets whether the import should fail when there are unresolved or
     * missing CUID references.
     */
    IImportOptions setFailUnresolvedCUIDs(boolean failUnresolvedCUIDs);

    /**
     * Sets whether to use a two-step import that stores objects in a temporary
     * location before writing them to the CMS.
     */
    IImportOptions setTwoStepImport(boolean twoStep);
    
    /**
     * Sets all the options supported by IImportOptions to their values as
     * retrieved from {@code options}.
     */
    IImportOptions setFrom(IImportOptions options);
}
