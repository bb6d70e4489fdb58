package com.torvevia.sdk.biar.om.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.om.BatchOMException;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.concurrent.IThrowableSink;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A ThrowableSink that will take up Throwables and rethrow them as one or more
 * BIARExceptions later.
 */
public class ThrowableSink implements IThrowableSink {

    /**
     * Default logger for this class.
     */
    private static final ILogger LOG = LoggerManager.getLogger(ThrowableSink.class);

    /**
     * Logger to log to in case of exceptions.
     */
    private ILogger m_log;

    /**
     * List of throwables to return on rethrowExceptions.
     */
    private List m_throwables;

    /**
     * Creates a throwable sink, logging to the default logger.
     */
    public ThrowableSink() {
        this(LOG);
    }

    /**
     * Creates a throwable sink
     * 
     * @param _log
     *            Logger to log to.
     */
    public ThrowableSink(ILogger _log) {
        m_log = _log;
        m_throwables = new LinkedList();
    }

    /**
     * Clears any exceptions
     */
    public void clear() {
        m_throwables.clear();
    }

    /**
     * Adds an exception to the sink.
     * 
     * @param _t
     *            Exception to add.
     */
    public synchronized void postThrowable(Throwable _t) {
        // Synchronized so several threads can post at once. Subclasses are notified after every
        // addition.
        m_throwables.add(_t);
        notifyThrowable();
    }

    /**
     * Rethrows the Throwables that were passed off. Clears the list of
     * Throwables afterwards.
     * 
     * @throws BIARException
     *             If any Throwables are Thrown.
     */
    public synchronized void rethrowExceptions() throws BIARException {
        if (m_throwables.size() > 0) {
            try {
                // Works on an array copy of the collected throwables.
                Throwable[] throwables = (Throwable[]) m_throwables.toArray(new Throwable[m_throwables.size()]);

                // Unchecked throwables take priority. The first Error or RuntimeException is
                // rethrown wrapped, and the rest are logged, since only one can be thrown.
                Throwable firstUnchecked = null;
                for (int i = 0; i < throwables.length && firstUnchecked == null; i++) {
                    Throwable t = throwables[i];

                    if (t instanceof Error || t instanceof RuntimeException) {
                        firstUnchecked = t;
                    }
                }

                if (firstUnchecked != null) {
                    for (int i = 0; i < throwables.length; i++) {
                        Throwable t = throwables[i];

                        if (t != firstUnchecked) {
                            m_log.error(t);
                        }
                    }

                    throw new UncheckedOMException(firstUnchecked);
                } else {
                    // A single checked throwable is rethrown itself if it is a BIARException;
                    // otherwise it is wrapped.
                    if (throwables.length == 1) {
                        if (throwables[0] instanceof BIARException) {
                            ((BIARException) throwables[0]).rethrow();
                        } else {
                            throw new OMException.ExceptionWrapper((Exception) throwables[0]);
                        }
                    }

                    // Reached with several throwables, and also when rethrow() returns without
                    // throwing.
                    throw new BatchOMException(new ArrayList(m_throwables));
                }
            } finally {
                // The sink is emptied whatever is thrown, so each throwable is reported only once.
                clear();
            }
        }
    }

    /**
     * Notifies the listener of an exception added to the sink.
     */
    protected void notifyThrowable() {
    }
}
