package com.torvevia.log;

import java.lang.reflect.Constructor;
import java.net.URL;

/**
 * Helper class. Do "Class.forName" calls to get classes that can "trace"
 * @see com.torvevia.log.ILogger
 */
final class Config
{

    private Class _class;

    /**
    * Attempt to lookup for each specified class
    * - the class itself 
    * - the context map
    * - the configure methods (static)
    * - the constructor
    *
    * @param logger a preferred logger, if it exists and if it can be loaded
    * @return a new instance of its configuration object, or the fake one if it cannot be loaded
    * @throws RuntimeException if logger is null or not in the com.torvevia.log package
    */
    static Config getConfig(String logger) {
    	
    	// Only names in this package are accepted. Any other name fails here and does not fall
    	// back to the fake logger.
    	if (logger == null || !logger.startsWith("com.torvevia.log.")) {
		throw new RuntimeException("Invalid Logger Class : " + logger);
    	} 
	
	// Try this class's loader first, then LogLoader. Throwable is caught, so an error thrown by
	// the Config constructor (for example a bad context class) also ends in FakeLogger rather than
	// reaching the caller.
	try {
    		return new Config(Class.forName(logger));
	} catch (Throwable e) {
    		try {
                	return new Config(LogLoader.getInstance().loadClass(logger));
    		} catch (Throwable ee) {
        		// doesn't load any logging class in webapp
        		System.err.println("WISDK Error : logging libraries are missing");
			return getFake();
    		}
	}
    }
    
    /**
     * The standard and fake adapters must be visible to this class's loader. If they are not, the
     * failure surfaces as a RuntimeException.
     */
    static Config getConfig() {
	try {
    	  	return new Config(Class.forName("com.torvevia.log.StandardLogger"));
	} catch (ClassNotFoundException e) {
		throw new RuntimeException("Should never happen : " + e.getMessage());
	}
    }

    static Config getFake() {
	try {
    	  	return new Config(Class.forName("com.torvevia.log.FakeLogger"));
	} catch (ClassNotFoundException e) {
		throw new RuntimeException("Should never happen : " + e.getMessage());
	}
    }    

    /**
     * Calls the adapter's public static getContext(). A non-null class name is loaded and passed
     * to Context.init, while null leaves Context as it was. Any other reflection failure becomes a
     * RuntimeException.
     */
    private Config(Class cl) {
	    _class = cl;
    	 // Init context report
         String contextClassName = null;
    	 try {
    	   	if ((contextClassName = 
		   (String) _class
		   .getMethod("getContext",null)
		   .invoke(null, null)
		) != null) {
                  Context.init(Class.forName(contextClassName));
    	   	}
    	 } catch (ClassNotFoundException e) {
                // The context class may only be visible through LogLoader, as with the adapter
                // itself.
                try {
                   Context.init(LogLoader.getInstance().loadClass(contextClassName));     
                } catch (ClassNotFoundException ee)  {
		   throw new RuntimeException("Invoking initContext on " + _class.getName());
                }
	    } catch (Exception e) {
    		throw new RuntimeException("Invoking initContext on " + _class.getName());
    	 }  
    }

    String getAdapterName() {
    	if (_class != null) {
            return _class.getName();
    	}
    	return "";
    }
    
    /**
     * The adapter needs a public constructor taking one String. Any failure, including one thrown
     * inside that constructor, becomes a RuntimeException with an empty message.
     */
    ILogger getInstance(String name) {
    	try {
	    // call constructor
            Constructor constructor =
                _class.getConstructor(
                    String.class
                );
            return (ILogger) constructor.newInstance(name);
    	} catch (Exception e) {
    	    throw new RuntimeException("");
    	}
    }
    
    /**
     * The adapter must declare a public static configure(Level).
     */
    void configureSystem(Level level) { 
    	try {
	    // call configure
            _class
                .getMethod(
                    "configure",
                    Level.class
                )
                .invoke(null, level);
    	} catch (Exception e) {
    	    throw new RuntimeException(
    	    	"Configuring " + _class.getName() + " to level " + level);
    	}
    }

    /**
     * The adapter must declare a public static configure(URL).
     */
    void configureSystem(URL properties) {
        try {
            // call configure
            _class
                .getMethod(
                    "configure",
                    URL.class
                )
                .invoke(null, properties);
        } catch (Exception e) {
            throw new RuntimeException("Configuring " + _class.getName());
        }
    }

}
