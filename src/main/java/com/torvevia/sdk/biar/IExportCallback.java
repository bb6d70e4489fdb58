package com.torvevia.sdk.biar;

/**
 * Receives the outcome of each object of an export. Registered through
 * {@link IExportOptions#setCallback}.
 */
public interface IExportCallback
{
    /**
     * Called when the object with the given ID has been exported.
     */
    void onSuccess(int id);

    /**
     * Called when the object with the given ID could not be exported. The
     * export goes on with the next object.
     */
    void onFailure(int id, BIARException cause);
}
