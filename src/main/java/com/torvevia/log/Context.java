/*
 * Forwards push, pop and peek to the static methods of whichever class was last passed to init,
 * calling them through reflection. Config calls init with the class named by an adapter's
 * getContext. Until init receives a class, all three do nothing and peek returns null. Any
 * reflective failure, including a missing method, is turned into a RuntimeException.
 */
package com.torvevia.log;

import java.lang.reflect.Method;

/**
* Helper class. Do "Class.forName" calls to get classes.
*/
public final class Context
{
    /**
     * Shared by every caller of this class, so a later init call replaces the target for all of
     * them.
     */
    private static Class _class = null;

    static void init(Class c){
        _class = c;
    }
    
    //*******************************************
    // Use reflexion to call methods on _class
    //*******************************************
    public static void push(String message){
        try {
       	if (_class != null) {
        	 Method m = _class.getMethod("push","".getClass());
            	 m.invoke(null, message);    		
       	}
        } catch (Exception e) {
       	    throw new RuntimeException("Invalid Context Class");
        }
    }
    
    public static void pop() {
	try {
       	if (_class != null) {
        	 Method m = _class.getMethod("pop",null);
            	 m.invoke(null, null);    		
       	}
        } catch (Exception e) {
       	    throw new RuntimeException("Invalid Context Class");
        }    	
    }
    
    /**
     * Returns null when no class is set; otherwise the target's peek result is cast to String.
     */
    public static String peek() {
    String context = null;
	try {
       	if (_class != null) {
        	 Method m = _class.getMethod("peek",null);
            	 context = (String)m.invoke(null, null);    		
       	}
        } catch (Exception e) {
       	    throw new RuntimeException("Invalid Context Class");
        }
        return context;
    }
    
}
