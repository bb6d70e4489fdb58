/*
 * Gives each class name a one-byte key, shared process-wide through static tables, so the object
 * streams in this package can write a byte instead of a class name. getKey looks a name up under
 * the read lock and falls back to assign, which takes the write lock. fetch turns a key back into
 * its name, so a key only resolves against these same static tables.
 */
package com.torvevia.sdk.biar.om.internal.io;

import edu.emory.mathcs.backport.java.util.concurrent.locks.ReadWriteLock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps Byte keys to String class names.  Note the keys are currently limited to byte values because
 * Streams use the single byte indicator internally to preserve the size of the stream.  Any change
 * to the size of the keys will increase the number of possible keys, and bloat the size of the stream.
 * 
 * The key space provides for 255 explicit entries; MAP_FULL is reserved to signal a full map.
 */
abstract class ClassNameMap {
    
    public static final byte MAP_FULL = Byte.MAX_VALUE;
    
    /**
     * Limits the table to indexes 0 to 254, so keys run from -128 to 126 and never equal MAP_FULL
     * (127).
     */
    private static final int BYTE_POSSIBLE_VALUES = 0xff;

    // TODO We could probably do a hand rolled concurrentHashMap  or something that did one less cerseen object per key.
    private static HashMap stringToKey = new HashMap();
    
    private static ArrayList classNames = new ArrayList(); //  index = key - Byte.MIN_VALUE
    
    private static ReadWriteLock m_structureLock = new ReentrantReadWriteLock();
    
    //***********
    // STATIC METHODS
    //***********
    
    /**
     * Return the byte key mapped to the given name, or assign a new byte key for the given name and return.
     * 
     * Returns MAP_FULL if the map has no free keys left.
     */
    public static byte getKey(String className) {
        Byte key = null;
        m_structureLock.readLock().lock();
        try {
            key = (Byte) stringToKey.get(className);
        } finally { 
            m_structureLock.readLock().unlock();
        }
        // The read lock is already released when assign takes the write lock, so another thread
        // may assign the same name in between; assign therefore looks again.
        if (key == null) {
            return assign(className);
        }
        return key.byteValue();
    }
    
    public static String fetch(byte key) {        
        m_structureLock.readLock().lock();
        try {
            // Key -128 maps to index 0 and key 126 to index 254; a key with no entry makes get
            // throw IndexOutOfBoundsException.
            return (String) classNames.get(key - Byte.MIN_VALUE);
        } finally { 
            m_structureLock.readLock().unlock();
        }        
    }
    
    /**
     * Assigns a new entry to the map for the given class name.  
     * If the map is already full, MAP_FULL is returned.
     */
    private static byte assign(String className) {
        m_structureLock.writeLock().lock();
        try { 
            // lock acquired, work around race condition if we had already acquired the read lock...
            Byte key = (Byte) stringToKey.get(className);
            if (key != null) {
                return key.byteValue();
            }
            // reminder The clasNames array is accessed by the byte value as an offset, not the Byte.
            int insertIndex = classNames.size();
            // Once 255 names are stored, every new name gets MAP_FULL and is not recorded.
            if (insertIndex == BYTE_POSSIBLE_VALUES) {
                return MAP_FULL;
            } 
            classNames.add(className);
            // Example: the first name gets index 0 and key 0 + (-128) = -128; the 255th gets index
            // 254 and key 126.
            byte assigned = (byte) (insertIndex + Byte.MIN_VALUE);
            stringToKey.put(className, new Byte(assigned));
            return assigned;
        } finally { 
            m_structureLock.writeLock().unlock();
        }
    }

}
