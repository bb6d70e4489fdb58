// Stand-in for the outside logging framework's logger interface; the project's own
// com.torvevia.log.Logger implements it.
package com.torvevia.foundation.logging;

public interface ILogger {
    boolean isDebugEnabled();
    boolean isInfoEnabled();
    boolean isWarnEnabled();
    boolean isErrorEnabled();
    void debug(Object message);
    void info(Object message);
    void info(Object message, Throwable t);
    void warn(Object message);
    void warn(Object message, Throwable t);
    void error(Object message);
    void error(Object message, Throwable t);
    void fatal(Object message, Throwable t);
    void assertTrue(boolean condition);
    void assertTrue(boolean condition, String message);
    void assertNotNull(Object object);
    void assertNotNull(Object object, String message);
}
