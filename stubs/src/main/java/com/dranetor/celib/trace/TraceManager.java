// Stand-in for the outside common library: hands out the trace loggers, one per name.
package com.dranetor.celib.trace;

import java.util.HashMap;
import java.util.Map;

public final class TraceManager
{
    private static final Map s_loggers = new HashMap();

    private TraceManager()
    {
    }

    public static synchronized ILogger getLogger(String name)
    {
        ILogger logger = (ILogger) s_loggers.get(name);
        if (logger == null)
        {
            logger = new ILogger()
            {
            };
            s_loggers.put(name, logger);
        }
        return logger;
    }
}
