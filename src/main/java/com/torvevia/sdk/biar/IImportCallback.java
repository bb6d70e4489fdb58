package com.torvevia.sdk.biar;

/**
 * Receives feedback during an import. Registered through
 * {@link IImportOptions#setCallback}.
 */
public interface IImportCallback
{
    /**
     * Reports the fraction of the import done so far, from 0.0 to 1.0. The
     * reported value never goes down.
     */
    void onProgressUpdate(float fractionCompleted);
}
