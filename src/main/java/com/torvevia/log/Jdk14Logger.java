/*
 * Adapts ILogger calls to java.util.logging: each instance wraps the JUL logger of its name, and
 * toJdk4jLevel maps the library's levels to JUL levels. Config invokes the static configure(Level)
 * reflectively. That method applies a logging.properties resource from the context class loader
 * when one exists. Otherwise it attaches one console handler to the "com.bo", "scripts" and
 * "viewers" loggers and writes a template properties file. Trace calls read the call stack to
 * report the source class and method, skipping frames whose class names start with the listed
 * prefixes.
 */
package com.torvevia.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;

/**
 * Adapter class for jdk 1.4 logging implementation.
 * Implement ILogger and accumulation methods. 
 * Internally, wrap a java.util.logging.Logger instance.
 */

final class Jdk14Logger implements ILogger {

    private static String CONFIGURATION_FILE = "logging.properties";
    /**
     * Instances built with the same name get the JUL logger of that name, so they share its level
     * and handlers.
     */
    private java.util.logging.Logger _logger;
    
    /**
     * Writes a properties template matching the given level as a starting point for editing; it
     * does not change the live JUL configuration.
     */
    private static void defaultConfiguration(Level level) {
	
        // Produce a Configuration file to disk as "logging.properties.todo"
        // [Comment out / Uncomment] verbose log lines
        File file = new File(CONFIGURATION_FILE + ".todo");
        // An existing template is kept unchanged, so it reflects the level in force when it was
        // first created.
        if (file.exists()) {
           return;
        }       
 	try {
            FileOutputStream fos = new FileOutputStream(file);
            
            // console Handler 
            fos.write("# Console Handler\n".getBytes());
            // Only these console lines are active; for example, DEBUG writes the handler level as
            // FINER.
            fos.write("handlers= java.util.logging.ConsoleHandler\n".getBytes());
            fos.write(("java.util.logging.ConsoleHandler.level = " + toJdk4jLevel(level) + "\n").getBytes());
            fos.write("java.util.logging.ConsoleHandler.formatter = java.util.logging.SimpleFormatter\n\n".getBytes());
            
            // File Handler
            fos.write("# File Handler\n".getBytes());
            // The file handler settings are written commented out, so they take effect only once
            // uncommented.
            fos.write("#handlers= java.util.logging.FileHandler, java.util.logging.ConsoleHandler\n".getBytes());
            fos.write("#java.util.logging.FileHandler.pattern= %h/java%u.log\n".getBytes());
            fos.write("#java.util.logging.FileHandler.limit= 50000000\n".getBytes());
            fos.write("#java.util.logging.FileHandler.count= 1\n".getBytes());
            fos.write("#java.util.logging.FileHandler.formatter= java.util.logging.XMLFormatter\n\n".getBytes());
            
            // Configurable logs 
            fos.write(("com.bo.level= "+ toJdk4jLevel(level) + "\n").getBytes());
            fos.write(("scripts.level= "  + toJdk4jLevel(level) + "\n").getBytes());
            fos.write(("viewers.level= "  + toJdk4jLevel(level) + "\n\n").getBytes());
            
            // These are the JUL names written into the file: ERROR maps to WARNING and INFO maps
            // to FINE.
            String noisyTrace = toJdk4jLevel(com.torvevia.log.Level.ERROR).toString() + "\n";
            String cleanTrace = toJdk4jLevel(com.torvevia.log.Level.INFO).toString() + "\n";
            
            // Log level Wibean Recordset, Fields, Field may trace too much
            if (level.intValue() == 1) { 
                // Only for DEBUG (int value 1) are these overrides active; they cap the listed
                // loggers at FINE, so FINER debug records from them are dropped. For other levels
                // the same lines are written commented out. This matches what configure(Level)
                // sets in code.
                fos.write(("com.bo.wibean.WIRecordset.level= " + cleanTrace).getBytes());
                fos.write(("com.bo.wibean.WIFields.level= " + cleanTrace).getBytes());
                fos.write(("com.bo.wibean.WIField.level= " + cleanTrace).getBytes());
                fos.write(("scripts.tools.utils.level= " + cleanTrace).getBytes());
                fos.write(("scripts.tools.storage.level= " + cleanTrace).getBytes());
                fos.write(("scripts.tools.settingsManager.level= " + cleanTrace).getBytes());
                fos.write(("scripts.tools.XMLorHTMLWriter.level= " + cleanTrace).getBytes());
            } else {
            	  // commented out by default 
                fos.write(("# Uncomment to avoid large traces \n").getBytes());
                fos.write(("#com.bo.wibean.WIRecordset.level= " + noisyTrace).getBytes());
                fos.write(("#com.bo.wibean.WIFields.level= " + noisyTrace).getBytes());
                fos.write(("#com.bo.wibean.WIField.level= " + noisyTrace).getBytes());
                fos.write(("#scripts.tools.utils.level= " + cleanTrace).getBytes());
                fos.write(("#scripts.tools.storage.level= " + cleanTrace).getBytes());
                fos.write(("#scripts.tools.settingsManager.level= " + cleanTrace).getBytes());
                fos.write(("#scripts.tools.XMLorHTMLWriter.level= " + cleanTrace).getBytes());
	    }
	    
	    // commented out by default for Legacy Portal
	    fos.write("\n".getBytes());
            fos.write("# Uncomment to filter legacy Portal and Webi traces\n".getBytes()); 
            fos.write(("#com.bo.wibean.level= " + noisyTrace).getBytes());
	      
	    // commented out by default for HSAL Servlet
            fos.write("\n# Uncomment to filter HSAL Servlet traces\n".getBytes());
            fos.write(("#com.bo.hsal.level= " + noisyTrace).getBytes());
            
            // commented out by default for Webi 6.0
            fos.write("\n# Uncomment to filter Webi 6.0 traces\n".getBytes());
            fos.write(("#com.bo.rebean.wi.level= " + noisyTrace).getBytes());
            fos.write(("#com.bo.wp.level= " + noisyTrace).getBytes()); 
            fos.write(("#com.bo.cdzlet.level= " + noisyTrace).getBytes());
	    
	    // commented out by default for InfoView JSP
            fos.write("\n# Uncomment to filter Infoview JSP traces\n".getBytes());
            fos.write(("#scripts.level= " + noisyTrace).getBytes());
            fos.write(("#viewers.level= " + noisyTrace).getBytes()); 

	    fos.close();      
    	} catch (FileNotFoundException e) {
  	    // Write failures are only printed; the settings that configure(Level) applied before this
  	    // call stay in force.
  	    e.printStackTrace();		
    	} catch (IOException ioe) {
            ioe.printStackTrace();
    	}
    }
    
    //*******************************************
    // Static
    //*******************************************

    public static void configure(Level level) {
	
            // The reflective lookup probes for getContextClassLoader before the direct call.
            ClassLoader loader = null;
  	    try {
  	    	// try to get ContextClassLoader
    	    	Thread.class.getMethod("getContextClassLoader", null);
		loader = Thread.currentThread().getContextClassLoader();
  	    } catch (NoSuchMethodException e) {
  	    }

	
 	   ConsoleHandler consoleHandler;
 	   URL jdk14Properties = null;
            
	   // A logging.properties resource visible to the context class loader takes precedence over
	   // the setup in code below.
	   jdk14Properties = loader.getResource(CONFIGURATION_FILE);
            
    	       if (jdk14Properties == null) {
                // One handler is shared by all three top-level loggers and filters at the mapped
                // level; each logger's own level filters first.
                consoleHandler = new ConsoleHandler();
                consoleHandler.setFormatter(new SimpleFormatter());
                consoleHandler.setLevel(toJdk4jLevel(level));
                
                LogManager logMgr = LogManager.getLogManager();
                
		// Remove existing handlers
                java.util.logging.Logger _logger = logMgr.getLogger("com.bo");
                // LogManager.getLogger returns null for a logger not yet created. On an existing
                // logger, the handlers are removed so that a repeated configure does not attach a
                // second console handler and print each record twice.
                if (_logger != null) {
                    Handler[] handlers = _logger.getHandlers();
                    for (int i=0; i < handlers.length; i++) {
                          _logger.removeHandler(handlers[i]);
                    }
                }
            
                // Creates the logger if needed. Its level then also governs child loggers that
                // have no level of their own.
                _logger = 
            	  java.util.logging.Logger.getLogger("com.bo");

                _logger.setLevel(toJdk4jLevel(level));
    	        _logger.addHandler(consoleHandler);
            
                // Same handler reset and setup for "scripts".
                _logger = logMgr.getLogger("scripts");
                if (_logger != null) {
                  Handler[] handlers = _logger.getHandlers();
                  for (int i=0; i < handlers.length; i++) {
                           _logger.removeHandler(handlers[i]);
                  }
                }
        
                _logger = 
                    java.util.logging.Logger.getLogger("scripts");
                           
                _logger.setLevel(toJdk4jLevel(level));
                _logger.addHandler(consoleHandler);
                
                // Same handler reset and setup for "viewers".
                _logger = logMgr.getLogger("viewers");
                if (_logger != null) {
                  Handler[] handlers = _logger.getHandlers();
                  for (int i=0; i < handlers.length; i++) {
                           _logger.removeHandler(handlers[i]);
                  }
                }
            	          
                _logger = 
                	java.util.logging.Logger.getLogger("viewers");

		_logger.setLevel(toJdk4jLevel(level));
                _logger.addHandler(consoleHandler);                	
                        
                // For DEBUG only, these child loggers are capped at FINE (mapped from INFO), so
                // they skip FINER records while the rest of "com.bo" logs at FINER.
                if (level.intValue() == 1) {
                	java.util.logging.Logger.getLogger("com.bo.wibean.WIRecordset")
                	    .setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                	java.util.logging.Logger.getLogger("com.bo.wibean.WIFields")
                	    .setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                	java.util.logging.Logger.getLogger("com.bo.wibean.WIField")
                	    .setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                }
                // Same DEBUG-only cap for the scripts.tools loggers.
                if (level.intValue() == 1) {
                	java.util.logging.Logger.getLogger("scripts.tools.utils")
                		.setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                	java.util.logging.Logger.getLogger("scripts.tools.storage")
                		.setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                	java.util.logging.Logger.getLogger("scripts.tools.settingsManager")
                		.setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
                	java.util.logging.Logger.getLogger("scripts.tools.XMLorHTMLWriter")
                		.setLevel(toJdk4jLevel(com.torvevia.log.Level.INFO));
               }
               // The template file is written only on this path, never when a properties resource
               // was found.
               defaultConfiguration(level);
            } else {
    	        // When a resource is present, the level argument is ignored and the file alone
    	        // sets levels and handlers.
    	        configure(jdk14Properties);
            }
    }
    
    /**
     * Replaces the JUL configuration with the properties at the URL, since
     * LogManager.readConfiguration resets the existing settings first. An IOException is
     * swallowed, so if the URL cannot be opened, the current logging setup remains.
     */
    public static void configure(URL properties) {
        try {
                InputStream istream = properties.openStream();
                LogManager.getLogManager().readConfiguration(istream);
                istream.close();
        } catch (IOException ioe) {}
    }
    
    /**
     * A null value tells Config not to call Context.init, so Context keeps any earlier target or
     * does nothing.
     */
    public static String getContext() {
 	return null;	   
    }
    
    //*******************************************
    //                   Instance
    //*******************************************

    // constructor
    public Jdk14Logger(String name) {
    	_logger = java.util.logging.Logger.getLogger(name);
    }  
    
    /**
     * Shifts each level one step finer in JUL terms: DEBUG to FINER, INFO to FINE, WARN to INFO,
     * ERROR to WARNING, FATAL to SEVERE. OFF (0) and any other value have no case and reach the
     * exception.
     */
    private static java.util.logging.Level toJdk4jLevel(Level level) {
      switch (level.intValue()) {
        case Level._DEBUG:
            return java.util.logging.Level.FINER;
        case Level._INFO:
            return java.util.logging.Level.FINE;
        case Level._WARN:
            return java.util.logging.Level.INFO;
        case Level._ERROR:
            return java.util.logging.Level.WARNING;
        case Level._FATAL:
            return java.util.logging.Level.SEVERE;
        }
	throw new RuntimeException("Should never happen !");
    }
  
    /**
     * Example: with the JUL logger at FINE, isEnabled(INFO) checks FINE and returns true, while
     * isEnabled(DEBUG) checks FINER and returns false.
     */
    public boolean isEnabled(Level level) {
    	return _logger.isLoggable(toJdk4jLevel(level));
    }
        
    /**
     * The message is cast to String, so callers must pass a String or null; any other type throws
     * ClassCastException.
     */
    public void tracen(Object obj, Level level) {
	    
	java.util.logging.Level loggerLevel = toJdk4jLevel(level);
    	// Frame 0 is this method, and frame 3 is reported as the call site. This assumes a fixed
    	// depth of wrapper calls above here, so adding or removing a wrapper shifts the reported
    	// source.
    	StackTraceElement[] stack = new Throwable().getStackTrace();
        
        if (stack != null && stack.length > 3) {
             
             // wipe "dbg" matching routines
             if (stack[3].getClassName().startsWith("com.bo.log.tag") ||
             	 stack[3].getClassName().startsWith("com.bo.wp.dbg")) {
             	// Example: for frames [tracen, trace, X, com.bo.wp.dbg.A, com.bo.wp.dbg.B,
             	// app.Main], frame 3 matches a prefix, and frame 4 is also in com.bo.wp.dbg. Frame
             	// 5, app.Main, is therefore reported. Frame 4 is checked only against
             	// com.bo.wp.dbg, not com.bo.log.tag.
             	if (stack.length > 4 && !stack[4].getClassName().startsWith("com.bo.wp.dbg"))  {
        	   _logger.logp(loggerLevel, stack[4].getClassName(), stack[4].getMethodName(), (String) obj);
             	} else if (stack.length > 5) {
             	    
                   _logger.logp(loggerLevel, stack[5].getClassName(), stack[5].getMethodName(), (String) obj);
                } else {
                   // Exactly four frames with a matching frame 3 leave nothing to skip to, so the
                   // record is logged without an explicit source.
                   _logger.log(loggerLevel, (String) obj);
                }
             } else {
        	        
                   _logger.logp(loggerLevel, stack[3].getClassName(), stack[3].getMethodName(), (String) obj);
             }
        } else {
           // With three frames or fewer, the record is logged without an explicit source.
           _logger.log(loggerLevel, (String) obj);
        }         
    } 
    
    /**
     * Uses the same frame selection as the two-argument tracen, with the throwable attached to
     * each record.
     */
    public void tracen(Object obj, Throwable throwableObj, Level level) {
	    
	java.util.logging.Level loggerLevel = toJdk4jLevel(level);
    	StackTraceElement[] stack = new Throwable().getStackTrace();
        
        if (stack != null && stack.length > 3) {
             
             // wipe "dbg" matching routines
             if (stack[3].getClassName().startsWith("com.bo.log.tag") ||
             	 stack[3].getClassName().startsWith("com.bo.wp.dbg")) {
             	if (stack.length > 4 && !stack[4].getClassName().startsWith("com.bo.wp.dbg"))  {
        	   _logger.logp(loggerLevel, stack[4].getClassName(), stack[4].getMethodName(), (String) obj, throwableObj);
             	} else if (stack.length > 5) {
             	   _logger.logp(loggerLevel, stack[5].getClassName(), stack[5].getMethodName(), (String) obj, throwableObj);
                } else {
                   _logger.log(loggerLevel, (String) obj, throwableObj);
                }
             } else {
        	        
                   _logger.logp(loggerLevel, stack[3].getClassName(), stack[3].getMethodName(), (String) obj, throwableObj);
             }
        } else {
           _logger.log(loggerLevel, (String) obj, throwableObj);
        }         
    }

    /**
     * Adds one frame ahead of tracen, so frame 3 there sits one level closer to the code that
     * called trace than on a direct tracen call.
     */
    public void trace(Object obj, Level level) {
    	tracen(obj, level);
    }

    public void trace(Object obj, Throwable throwableObj, Level level) {
        tracen(obj, throwableObj, level);
    }
}
