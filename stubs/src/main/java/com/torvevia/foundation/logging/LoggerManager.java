// Stand-in for the outside logging framework's entry: each logger request is handed to the
// project's own logging package (com.torvevia.log.Logger, standard adapter).
package com.torvevia.foundation.logging;

import com.torvevia.log.Logger;

public final class LoggerManager {
    private LoggerManager() {}

    public static ILogger getLogger(String name) {
        return Logger.getLogger(name);
    }

    public static ILogger getLogger(Class c) {
        return Logger.getLogger(c.getName());
    }
}
