/*
 * Wraps an ILogger from a Config and turns the usual debug, info, warn, error and fatal calls into
 * trace calls with the matching Level. getLogger finds the Config through getConfig, asks it for
 * the named instance and wraps that. configure sends a Level or a properties URL to the same
 * Config. The standard Config is made once and shared, while a named adapter's Config is asked for
 * again on each call.
 */
package com.torvevia.log;

import java.net.URL;

/**
 * The public entry of this package: hands out loggers built by Config, from the standard adapter
 * or from a named one, and configures the adapters.
 * Each logging method calls the adapter's trace directly, so that the adapter finds the code that
 * logged at a fixed depth (frame 3 for Jdk14Logger: tracen, trace, this method, the caller).
 */
public final class Logger implements com.torvevia.foundation.logging.ILogger {

    /**
     * Cached on the first request for the standard adapter, and read or written only inside the
     * synchronized getConfig.
     */
    private static Config s_standard;
    private final ILogger m_logger;

    private Logger(ILogger logger) {
        m_logger = logger;
    }

    /**
     * Synchronized so that two threads asking for the standard adapter at the same time make only
     * one Config.
     */
    private static synchronized Config getConfig(String adapterClass) {
        if (adapterClass != null) {
            return Config.getConfig(adapterClass);
        }
        if (s_standard == null) {
            s_standard = Config.getConfig();
        }
        return s_standard;
    }

    /** A logger of the standard adapter. */
    public static Logger getLogger(String name) {
        return getLogger(null, name);
    }

    /**
     * A logger of the named adapter (a class of this package; null for the standard adapter).
     * @throws RuntimeException if the name is outside this package
     */
    public static Logger getLogger(String adapterClass, String name) {
        return new Logger(getConfig(adapterClass).getInstance(name));
    }

    /** Sets the level of the named adapter (null for the standard adapter). */
    public static void configure(String adapterClass, Level level) {
        getConfig(adapterClass).configureSystem(level);
    }

    /** Configures the named adapter (null for the standard adapter) from a properties file. */
    public static void configure(String adapterClass, URL properties) {
        getConfig(adapterClass).configureSystem(properties);
    }

    private static String text(Object message) {
        // Lets a null message through as null instead of failing on toString.
        return message == null ? null : message.toString();
    }

    /**
     * A Throwable passed as the message is logged both as text and as the cause: error(new
     * IOException("x")) logs the text "java.io.IOException: x" together with that exception.
     */
    private static Throwable cause(Object message) {
        return message instanceof Throwable ? (Throwable) message : null;
    }

    public boolean isDebugEnabled() {
        return m_logger.isEnabled(Level.DEBUG);
    }

    public boolean isInfoEnabled() {
        return m_logger.isEnabled(Level.INFO);
    }

    public boolean isWarnEnabled() {
        return m_logger.isEnabled(Level.WARN);
    }

    public boolean isErrorEnabled() {
        return m_logger.isEnabled(Level.ERROR);
    }

    public void debug(Object message) {
        m_logger.trace(text(message), cause(message), Level.DEBUG);
    }

    public void info(Object message) {
        m_logger.trace(text(message), cause(message), Level.INFO);
    }

    public void info(Object message, Throwable t) {
        m_logger.trace(text(message), t, Level.INFO);
    }

    public void warn(Object message) {
        m_logger.trace(text(message), cause(message), Level.WARN);
    }

    public void warn(Object message, Throwable t) {
        m_logger.trace(text(message), t, Level.WARN);
    }

    public void error(Object message) {
        m_logger.trace(text(message), cause(message), Level.ERROR);
    }

    public void error(Object message, Throwable t) {
        m_logger.trace(text(message), t, Level.ERROR);
    }

    public void fatal(Object message, Throwable t) {
        m_logger.trace(text(message), t, Level.FATAL);
    }

    /** A failed assertion is logged as an error; it does not throw. */
    public void assertTrue(boolean condition) {
        if (!condition) {
            // Uses the two-argument trace, so no cause is attached.
            m_logger.trace("Assertion failed", Level.ERROR);
        }
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            // A null message is concatenated as the text "null", giving "Assertion failed: null".
            m_logger.trace("Assertion failed: " + message, Level.ERROR);
        }
    }

    public void assertNotNull(Object object) {
        if (object == null) {
            m_logger.trace("Assertion failed: null", Level.ERROR);
        }
    }

    public void assertNotNull(Object object, String message) {
        if (object == null) {
            m_logger.trace("Assertion failed: " + message, Level.ERROR);
        }
    }
}
