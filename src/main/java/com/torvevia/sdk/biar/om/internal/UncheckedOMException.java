package com.torvevia.sdk.biar.om.internal;

import com.torvevia.foundation.exception.UncheckedException;
import com.torvevia.sdk.biar.om.internal.resources.ResourceHelper;

/**
 * Used to rethrow unchecked Throwables as an unchecked OM exception.
 */
public class UncheckedOMException extends UncheckedException {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -4670898386410607764L;

    /**
     * @param _cause
     *            The unchecked Throwable to wrap.
     */
    public UncheckedOMException(Throwable _cause) {
        // The message comes from the OMExceptionResources bundle, keyed by this class's simple
        // name. The wrapped throwable is kept as the cause.
        super("com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources",
                ResourceHelper.getSimpleName(UncheckedOMException.class), null, _cause);
    }

}
