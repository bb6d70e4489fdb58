/*
 * Contract each logging adapter implements; Config builds adapters reflectively through a public
 * constructor taking a String name and casts them to this type.
 */
package com.torvevia.log;

/**
 * Interface to be implemented by a logging class.
 */
public interface ILogger {

    public boolean isEnabled(Level level);   
        
    public void tracen(Object message, Level level);
    
    public void tracen(Object message, Throwable throwableObj, Level level); 
    
    public void trace(Object message, Level level);

    public void trace(Object message, Throwable throwableObj, Level level); 
       
}
