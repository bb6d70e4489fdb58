package com.torvevia.log;

import java.net.URL;

/**
 * Adapter class for dull logger.
 * Implement ILogger and accumulation methods. None of the accumulators will ever do anything.
 */
final class FakeLogger implements ILogger {


    public FakeLogger(String name) {}
    
    /**
     * Returning null keeps Config from installing any Context.
     */
    public static String getContext() {   
       return null;
    }
    
    public static void configure(Level level) {}
    
    public static void configure(URL properties) {}
    
    /**
     * Always false, so callers that check first skip building messages entirely.
     */
    public boolean isEnabled(Level level) {   
       return false;
    }
        
    public void tracen(Object obj, Level level) {}
    
    public void tracen(Object obj, Throwable throwableObj, Level level) {} 
    
    public void trace(Object obj, Level level) {}

    public void trace(Object obj, Throwable throwableObj, Level level) {} 
       
}
