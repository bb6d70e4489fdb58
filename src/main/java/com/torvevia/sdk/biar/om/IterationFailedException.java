package com.torvevia.sdk.biar.om;

import com.torvevia.foundation.exception.UncheckedException;
import com.torvevia.sdk.biar.om.internal.resources.ResourceHelper;

/**
 *  This wraps the exceptions thrown in the iteration operations of the OM
 */
public class IterationFailedException extends UncheckedException {
	
	private static final long serialVersionUID = 0L;
	
	/** The id for the resource file */
	private static final String RESOURCE_ID = "com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources";
	
	/**
	 * The constructor used by the OM.
	 * 
	 * @param cause the failed exception
	 */
	public IterationFailedException (Exception cause) {
		// cause must be non-null. Its message is the single parameter of the resource string,
		// which is keyed by this class's simple name.
		super(RESOURCE_ID, ResourceHelper.getSimpleName(IterationFailedException.class), new String[]{cause.getMessage()}, cause);
	}
}
