package com.torvevia.sdk.biar.om;

import com.torvevia.foundation.exception.CheckedException;
import com.torvevia.foundation.exception.IException;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.om.internal.resources.ResourceHelper;

import java.sql.SQLException;
import java.util.Locale;

/**
 * An exception that wraps an exception that is thrown by the BIAR engine
 * when the BIAR engine deals with the MOJO objects.
 */
public abstract class OMException extends BIARException {

	private static final long serialVersionUID = 0L;

    /** Specifies the resource file used for the OMException messages */
	private static final String RESOURCE_ID = "com/torvevia/sdk/biar/om/internal/resources/OMExceptionResources";
    
    /**
     * The (protected) constructor used by the OMException
     * 
     * @param strID
     *            the resource ID of the localized detail message (without
     *            locale-specific suffixes)
     * @param messageParams
     *            Strings which represent the message parameters for this
     *            exception
     * @param cause
     *            the Exception which has caused this Exception to be thrown
     */
    protected OMException (String strID,
                           String[] messageParams,
                           Throwable cause) {
        // Uses the shared OMExceptionResources bundle.
        this(RESOURCE_ID, strID, messageParams, cause);
    }
	/**
	 * The (protected) constructor used by the OMException
	 * 
	 * @param resourceID
	 *            the resource id
	 * @param strID
	 *            the resource ID of the localized detail message (without
	 *            locale-specific suffixes)
	 * @param messageParams
	 *            Strings which represent the message parameters for this
	 *            exception
	 * @param cause
	 *            the Exception which has caused this Exception to be thrown
	 */
	protected OMException (String resourceID, String strID, String[] messageParams, Throwable cause) {
		// Message lookup and formatting are delegated to a CheckedException built from the same
		// resource, key, parameters and cause.
		super(new CheckedException(resourceID, strID, messageParams, cause), cause);
	}
	
	/**
	 * Each subclass throws a new instance of its own type that carries the same underlying cause.
	 * This gives a fresh stack trace without nesting the old exception.
	 */
	public abstract void rethrow() throws OMException;

	/**
	 * Exception wrapping occurrence of a SQLException or IOException
	 */
	public static class StorageException extends OMException {
		
		private static final long serialVersionUID = -6477107061376420181L;
        

        /**
		 * 
		 * @param cause the sql exception that has occurred.
		 */
		public StorageException (SQLException cause) {
			// Both public constructors use the same resource key, the simple class name, with no
			// parameters.
			super(ResourceHelper.getSimpleName(StorageException.class), null, cause);
		}
		
		/**
		 * 
		 * @param cause the IO exception that has occurred.
		 */
		public StorageException (java.io.IOException cause) {
			super(ResourceHelper.getSimpleName(StorageException.class), null, cause);
		}
		
		/* (non-Javadoc)
		 * @see com.torvevia.sdk.biar.om.OMException#rethrow()
		 */
		public void rethrow () throws com.torvevia.sdk.biar.om.OMException {
			throw new StorageException(this);
		}

		private StorageException (StorageException cause) {
			// Takes the original's cause rather than the original itself, so repeated rethrows
			// keep a single-level cause chain.
			super(ResourceHelper.getSimpleName(StorageException.class), null, cause.getCause());
		}

	}
    
	/**
	 * Exception wrapping occurrence of a SDKException
	 */
	public static class CESDKException extends OMException {
		
		private static final long serialVersionUID = -538711935659168399L;

        /**
		 * 
		 * @param cause the SDK exception that has occurred.
		 */
		public CESDKException (com.dranetor.sdk.exception.SDKException cause) {
			super(ResourceHelper.getSimpleName(CESDKException.class), null, cause);
		}
		
		/* (non-Javadoc)
		 * @see com.torvevia.sdk.biar.om.OMException#rethrow()
		 */
		public void rethrow () throws com.torvevia.sdk.biar.om.OMException {
			throw new CESDKException(this);
		}

		private CESDKException (CESDKException cause) {
			// Keeps the original SDKException as the cause, not the wrapper, so the chain does not
			// grow on each rethrow.
			super(ResourceHelper.getSimpleName(CESDKException.class), null, cause.getCause());
		}

	}

	/**
	 * Exception wrapping occurrence of any non-OMException
	 */
	public static class ExceptionWrapper extends OMException {
		
		private static final long serialVersionUID = 489290364016322322L;
        
		/**
		 * 
		 * @param cause the exception that has occurred.
		 */
		public ExceptionWrapper (Throwable cause) {
			// cause must be non-null. The message parameters are the cause's class name and its
			// localized message.
			super(ResourceHelper.getSimpleName(ExceptionWrapper.class), new String[] { cause.getClass().getName(), cause.getLocalizedMessage() }, cause);
		}
		
		/* (non-Javadoc)
		 * @see com.torvevia.sdk.biar.om.OMException#rethrow()
		 */
		public void rethrow () throws com.torvevia.sdk.biar.om.OMException {
			throw new ExceptionWrapper(this);
		}

		private ExceptionWrapper (ExceptionWrapper cause) {
			// Parameters come from the original cause, so the rethrown copy shows the same text as
			// the first wrapper.
			super(ResourceHelper.getSimpleName(ExceptionWrapper.class), new String[] { cause.getCause().getClass().getName(), cause.getCause().getLocalizedMessage() }, cause.getCause());
		}
		
	    /* (non-Javadoc)
	     * @see com.torvevia.foundation.exception.IException#getErrorCodeString()
	     */
	    public String getErrorCodeString ()
	    {
	        // When the wrapped cause is itself an IException, its code, messages and serialized
	        // form are reported unchanged. Otherwise the values built from this wrapper's own
	        // resource string are used.
	        Throwable t = getCause();

	        if (t instanceof IException)
	        {
	            IException bobjException = (IException) t;
	            return bobjException.getErrorCodeString();
	        }
	        else
	        {
	            return super.getErrorCodeString();
	        }
	    }


	    /* (non-Javadoc)
	     * @see com.torvevia.foundation.exception.IException#getMessage(java.util.Locale)
	     */
	    public String getMessage (Locale locale)
	    {
	        Throwable t = getCause();

	        if (t instanceof IException)
	        {
	            IException bobjException = (IException) t;
	            return bobjException.getMessage(locale);
	        }
	        else
	        {
	            return super.getMessage(locale);
	        }
	    }


	    /* (non-Javadoc)
	     * @see com.torvevia.foundation.exception.IException#getDetailMessage(java.util.Locale)
	     */
	    public String getDetailMessage (Locale locale)
	    {
	        Throwable t = getCause();

	        if (t instanceof IException)
	        {
	            IException bobjException = (IException) t;
	            return bobjException.getDetailMessage(locale);
	        }
	        else
	        {
	            return super.getDetailMessage(locale);
	        }
	    }


	    /* (non-Javadoc)
	     * @see com.torvevia.foundation.exception.IException#serialize()
	     */
	    public String serialize ()
	    {
	        Throwable t = getCause();

	        if (t instanceof IException)
	        {
	            IException bobjException = (IException) t;
	            return bobjException.serialize();
	        }
	        else
	        {
	            return super.serialize();
	        }
	    }

	}

}
