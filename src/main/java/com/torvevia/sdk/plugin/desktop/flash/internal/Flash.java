/*
 * Content object that FlashFactory builds, giving its base class fixed values.
 */
package com.torvevia.sdk.plugin.desktop.flash.internal;

import com.torvevia.sdk.plugin.desktop.flash.IFlash;
import com.dranetor.sdk.plugin.desktop.common.internal.AbstractContentObject;

/**
 * Flash object.
 *
 */
public class Flash extends AbstractContentObject implements IFlash
{
    /**
     * Package-private, so code outside this package cannot construct it.
     */
    Flash(){
        // Passes a fixed MIME type string.
        super(0, "application/x-shockwave-flash");
    }
}
