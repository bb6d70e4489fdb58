package com.torvevia.log;

/**
 * Logging level, used to determine if a line is to be logged.
 */
public final class Level {

    /**
     * Values rise with severity, 0 to 5. Jdk14Logger maps only 1 to 5.
     */
    public static final int _OFF =0;
    static final int _DEBUG =1;
    static final int _INFO  =2;
    static final int _WARN  =3;
    static final int _ERROR =4;
    static final int _FATAL =5;    
    
    /**
     * Convenience constant for off level.
     */
    public static final Level OFF = new Level(_OFF, "OFF");
    /**
     * Convenience constant for debug level.
     */
    public static final Level DEBUG = new Level(_DEBUG, "DEBUG");
    /**
     * Convenience constant for info level.
     */
    public static final Level INFO = new Level(_INFO, "INFO");
    /**
     * DEFAULT is the same instance as INFO, not a copy.
     */
    static final Level DEFAULT = INFO;
    /**
     * Convenience constant for warning level.
     */
    public static final Level WARN = new Level(_WARN, "WARN");
    /**
     * Convenience constant for error level.
     */
    public static final Level ERROR = new Level(_ERROR, "ERROR");
    /**
     * Convenience constant for fatal level.
     */
    public static final Level FATAL = new Level(_FATAL, "FATAL");

    private int  _intValue;
    private String _stringValue;

    /**
     * Convert int to a level.
     *
     * @see Level#intValue
     */
    public static Level fromIntValue(int intValue) {
        
        // This returns the shared constants, so levels obtained here can be compared with ==. An
        // unknown value throws.
        switch (intValue) {
        	case _OFF:
        		return OFF;
                case _DEBUG:
                    return DEBUG;
                case _INFO:
                    return INFO;
                case _WARN:
                    return WARN;
                case _ERROR:
                    return ERROR;
                case _FATAL:
                    return FATAL;
        }
        throw new RuntimeException("Invalid Level");
    }

    /**
     * Matching ignores case. There is no "off", and null or an unknown name returns null rather
     * than throwing, unlike fromIntValue.
     */
    public static Level fromStringValue(String stringValue) {
        if (stringValue == null) {
            return null;
        } else if (stringValue.equalsIgnoreCase("debug")) {
            return DEBUG;
        } else if (stringValue.equalsIgnoreCase("info")) {
            return INFO;
        } else if (stringValue.equalsIgnoreCase("warn")) {
            return WARN;
        } else if (stringValue.equalsIgnoreCase("error")) {
            return ERROR;
        } else if (stringValue.equalsIgnoreCase("fatal")) {
            return FATAL;
        } else {
            return null;
        }
    }

    /**
     * Create a level from its integer and String representations.
     * @see Level#fromIntValue
     * @see Level#DEBUG
     * @see Level#INFO
     * @see Level#WARN
     * @see Level#ERROR
     * @see Level#FATAL
     */
    protected Level(int intValue, String stringValue) {
        // Values are not checked, so a subclass can create a level that fromIntValue and
        // Jdk14Logger reject.
        _intValue = intValue;
        _stringValue = stringValue;
    }

    /**
     * Report the integer representation.
     * @see Level#fromIntValue
     * @see Level#DEBUG
     * @see Level#INFO
     * @see Level#WARN
     * @see Level#ERROR
     * @see Level#FATAL
     */
    public int intValue() {
        return _intValue;
    }

    /**
     * Report the String representation.
     * @see Level#fromStringValue
     * @see Level#DEBUG
     * @see Level#INFO
     * @see Level#WARN
     * @see Level#ERROR
     * @see Level#FATAL
     */
    public String toString() {
        return _stringValue;
    }
}
