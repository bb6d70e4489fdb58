/*
 * Checks both logging paths by attaching a capturing appender or handler to the target logger
 * before anything is logged. LoggerManager loggers reach log4j carrying the thread's Context value
 * as NDC and the caller's class and method as location. Logger.getLogger with an adapter class
 * name reaches java.util.logging and reports the calling frame. Adapter classes from other
 * packages are refused, and an adapter missing from this package falls back to one that is never
 * enabled.
 */
package com.torvevia.log;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

public class LoggingTest {

    @Test
    public void standardAdapterLogsThroughLog4jWithContext() {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        org.apache.log4j.Logger.getLogger("logging.std").addAppender(new AppenderSkeleton() {
            // In log4j, getNDC and getLocationInformation are computed on first call from the
            // current thread and stack. Calling them inside append captures them while the logging
            // call and the pushed context are still live.
            protected void append(LoggingEvent e) { e.getNDC(); e.getLocationInformation(); events.add(e); }
            public void close() {}
            public boolean requiresLayout() { return false; }
        });
        ILogger log = LoggerManager.getLogger("logging.std");
        Context.push("job-1");
        try {
            log.error("disk full");
            log.error(new IllegalStateException("bad"));
        } finally {
            // Popping in finally keeps the context stack balanced for later tests; peek then
            // returns the empty string.
            Context.pop();
        }
        assertEquals("", Context.peek());
        assertEquals(2, events.size());
        assertEquals("disk full", events.get(0).getMessage());
        assertEquals("job-1", events.get(0).getNDC());
        // The location must name this test method, not the adapter, so the adapter passes its own
        // caller to log4j.
        assertEquals(getClass().getName(), events.get(0).getLocationInformation().getClassName());
        assertEquals("standardAdapterLogsThroughLog4jWithContext", events.get(0).getLocationInformation().getMethodName());
        // Logging a Throwable sends it as the event's throwable, and its message stays reachable
        // from there.
        assertEquals("bad", events.get(1).getThrowableInformation().getThrowable().getMessage());
    }

    @Test
    public void namedAdapterReportsTheCallingFrame() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        java.util.logging.Logger.getLogger("logging.jdk").addHandler(new Handler() {
            public void publish(LogRecord r) { records.add(r); }
            public void flush() {}
            public void close() {}
        });
        Logger log = Logger.getLogger("com.torvevia.log.Jdk14Logger", "logging.jdk");
        log.warn("careful");
        // A false condition produces a record, which is the second one checked below.
        log.assertTrue(false, "checked");
        assertEquals(2, records.size());
        assertEquals("careful", records.get(0).getMessage());
        // The adapter sends warn at java.util.logging INFO level, not WARNING.
        assertEquals(java.util.logging.Level.INFO, records.get(0).getLevel());
        assertEquals(getClass().getName(), records.get(0).getSourceClassName());
        assertEquals("namedAdapterReportsTheCallingFrame", records.get(1).getSourceMethodName());
    }

    @Test
    public void adapterOutsideThePackageIsRefused() {
        try {
            // The adapter class is checked before anything is loaded, and the message repeats the
            // rejected name.
            Logger.getLogger("org.apache.log4j.Logger", "x");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Invalid Logger Class : org.apache.log4j.Logger", e.getMessage());
        }
        // a missing adapter of this package falls back to the fake one, which logs nothing
        assertFalse(Logger.getLogger("com.torvevia.log.NoSuchLogger", "x").isErrorEnabled());
    }
}
