/*
 * Wraps the legacy XSDException hierarchy in a smaller checked hierarchy. adapt picks the wrapper
 * subclass, and each wrapper keeps the XSDException as a delegate that supplies its message,
 * detail message, error code and serialized form. rethrow builds a new copy of the same concrete
 * type that shares the delegate, so the thrown exception gets a stack trace from the rethrow call
 * while keeping the original cause chain.
 */
package com.torvevia.sdk.biar;

import com.torvevia.foundation.exception.CheckedException;
import com.torvevia.foundation.exception.IException;
import com.torvevia.sdk.biar.exception.XSDException;

import java.util.Locale;

/**
 * The base class for all errors that might occur when importing or exporting
 * using a BIAR file.
 */
public abstract class BIARException extends Exception implements IException
{
    // ////////////////////////////////////////////////////////////////////////
    // Factories

    public static BIARException adapt(XSDException legacy) {
        // The two I/O-type legacy errors map to the same IOException wrapper. Every XSDException
        // not matched here, including CESDKRuntimeException, falls through to the final else and
        // becomes an EngineException.
        if (legacy instanceof XSDException.InputOutputException) {
            return new IOException((XSDException.InputOutputException)legacy);
        } else if (legacy instanceof XSDException.InvalidExportFilePathException) {
            return new IOException((XSDException.InvalidExportFilePathException)legacy);
        } else if (legacy instanceof XSDException.CESDKException) {
            return new SDKException((XSDException.CESDKException)legacy);
        } else {
            return new EngineException(legacy);
        }
    }
    
    /**
     * Every message accessor below reads from the delegate. The cause is what getCause reports;
     * for legacy wrappers it is the legacy exception's own cause, not the legacy exception itself.
     */
    protected BIARException(IException delegate, Throwable cause) {
        super(cause);
        m_delegate = delegate;
    }
    
    /**
     * This is the copy used by rethrow. Exception's no-argument constructor leaves the cause
     * unset, so initCause can run once here. If the source has no cause, the source itself becomes
     * the cause.
     */
    protected BIARException(BIARException be) {
        if (be.getCause()!=null) {
            initCause(be.getCause());
        } else {
            initCause(be);
        }
        m_delegate = be.m_delegate;
    }
    
    /**
     * Uses the locale from CheckedException.getMessageLocale; getMessage() below does the same.
     */
    public String getDetailMessage() {
        return getDetailMessage(CheckedException.getMessageLocale());
    }

    public String getDetailMessage(Locale locale) {
        return m_delegate.getDetailMessage(locale);
    }

    public String getErrorCodeString() {
        return m_delegate.getErrorCodeString();
    }

    public String getMessage() {
        return getMessage(CheckedException.getMessageLocale());
    }

    public String getMessage(Locale locale) {
        return m_delegate.getMessage(locale);
    }

    /**
     * Each concrete subclass throws a new instance of its own type, built by the copy constructor,
     * rather than this instance.
     */
    public abstract void rethrow() throws BIARException;
    
    public String serialize() {
        return m_delegate.serialize();
    }

    // ////////////////////////////////////////////////////////////////////////
    // Subclasses

    private static abstract class LegacyAdapter extends BIARException {
        private static final long serialVersionUID = 0L;

        /**
         * getCause on the wrapper returns whatever the legacy exception reports as its cause. The
         * stack trace is copied so the wrapper appears to be thrown where the legacy exception was
         * created.
         */
        protected LegacyAdapter(XSDException cause) {
            super(cause, cause.getCause());
            setStackTrace(cause.getStackTrace());
        }

        protected LegacyAdapter(LegacyAdapter cause) {
            super(cause);
        }
    }
    
    public static class EngineException extends LegacyAdapter {
        private static final long serialVersionUID = 0L;

        private EngineException(XSDException cause) {
            super(cause);
        }

        private EngineException(EngineException cause) {
            super(cause);
        }

        public void rethrow() throws BIARException {
            throw new EngineException(this);
        }
    }
    
    public static class IOException extends LegacyAdapter {
        private static final long serialVersionUID = 0L;

        /**
         * Wraps a plain java.io.IOException in an InputOutputException first, so it takes the same
         * legacy path as adapt.
         */
        public IOException(java.io.IOException cause) {
            this(new XSDException.InputOutputException(cause));
        }
        
        public IOException(XSDException.InputOutputException cause) {
            super(cause);
        }

        public IOException(XSDException.InvalidExportFilePathException cause) {
            super(cause);
        }

        private IOException(IOException cause) {
            super(cause);
        }

        public void rethrow() throws IOException {
            throw new IOException(this);
        }
    }

    /**
     * Extends EngineException, so a catch of EngineException also receives SDK failures.
     */
    public static class SDKException extends EngineException {
        private static final long serialVersionUID = 0L;

        /**
         * Uses the same two-step wrapping as IOException: the SDK exception first becomes a
         * CESDKException.
         */
        public SDKException(com.dranetor.sdk.exception.SDKException cause) {
            this(new XSDException.CESDKException(cause));
        }
        
        public SDKException(XSDException.CESDKException cause) {
            super(cause);
        }

        private SDKException(SDKException cause) {
            super(cause);
        }

        public void rethrow() throws SDKException {
            throw new SDKException(this);
        }
    }
    
    /**
     * This legacy exception answers all message, error-code and serialize calls, and is shared
     * between an exception and every copy that rethrow makes.
     */
    private final IException m_delegate;
}
