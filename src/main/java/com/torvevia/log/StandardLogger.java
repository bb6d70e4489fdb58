/*
 * Backs ILogger with a log4j logger found by name and turns this package's Level into log4j's
 * levels. The static configure methods act on log4j as a whole, not on one instance: they set the
 * root level or read a properties file. Every log call goes through tracen.
 */
package com.torvevia.log;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * Adapter class for the log4j 1.2 logging implementation.
 * Implement ILogger; internally wrap an org.apache.log4j.Logger instance.
 * Its context class is log4j's NDC.
 */
final class StandardLogger implements ILogger {

    /**
     * log4j reports as the source the frame that called this class, so the location is the code
     * that logged through Logger.
     */
    private static final String FQCN = Logger.class.getName();
    private org.apache.log4j.Logger _logger;

    public static void configure(Level level) {
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        // BasicConfigurator adds a console appender to the root each time it runs, so it is called
        // only when the root has no appender, and repeated calls do not print each line twice.
        if (!root.getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        root.setLevel(toLog4jLevel(level));
    }

    public static void configure(URL properties) {
        PropertyConfigurator.configure(properties);
    }

    public static String getContext() {
        return "org.apache.log4j.NDC";
    }

    public StandardLogger(String name) {
        // log4j returns the same logger for the same name, so two StandardLoggers with one name
        // share their level and appenders.
        _logger = org.apache.log4j.Logger.getLogger(name);
    }

    /**
     * Matches on the int value, and any value other than the five known ones maps to OFF.
     */
    private static org.apache.log4j.Level toLog4jLevel(Level level) {
        switch (level.intValue()) {
        case Level._DEBUG:
            return org.apache.log4j.Level.DEBUG;
        case Level._INFO:
            return org.apache.log4j.Level.INFO;
        case Level._WARN:
            return org.apache.log4j.Level.WARN;
        case Level._ERROR:
            return org.apache.log4j.Level.ERROR;
        case Level._FATAL:
            return org.apache.log4j.Level.FATAL;
        }
        return org.apache.log4j.Level.OFF;
    }

    public boolean isEnabled(Level level) {
        return _logger.isEnabledFor(toLog4jLevel(level));
    }

    public void tracen(Object obj, Level level) {
        _logger.log(FQCN, toLog4jLevel(level), obj, null);
    }

    public void tracen(Object obj, Throwable throwableObj, Level level) {
        _logger.log(FQCN, toLog4jLevel(level), obj, throwableObj);
    }

    public void trace(Object obj, Level level) {
        tracen(obj, level);
    }

    public void trace(Object obj, Throwable throwableObj, Level level) {
        tracen(obj, throwableObj, level);
    }
}
