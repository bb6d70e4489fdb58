/*
 * Reads streams written by InfoObjectOutputStream. A class descriptor arrives as a one-byte
 * ClassNameMap key, with an escape byte for class names and full descriptors. Serialized session
 * placeholders are swapped back for the session passed to the constructor.
 */
package com.torvevia.sdk.biar.om.internal.io;

import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream specialized to handle InfoObject serialization.  
 * 
 * In particular, this deserialization stream is tuned to understand the minimized class descriptor
 * representation used by InfoObjectOutputStream.
 */
public class InfoObjectInputStream extends ObjectInputStream {

    ISecuritySession m_session;
    
    public InfoObjectInputStream(InputStream in, ISecuritySession session) throws IOException {
        super(in);
        // ObjectInputStream calls resolveObject only after this is enabled.
        enableResolveObject(true);
        m_session = session;
    }

    protected Object resolveObject(Object obj) {        
        if (obj instanceof SessionPlaceHolder) {
            // Every placeholder resolves to the same session object.
            return m_session;
        }
        return obj;
    }    
    
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {      
        String className = null;
        byte key = readByte();
        // MAP_FULL is followed by an indicator byte: INDICATE_CLASS_DESC means a standard
        // descriptor follows, and anything else means a class name written as an object.
        if (key == ClassNameMap.MAP_FULL) {
            // string or special case, so read in a byte to discover which we should do
            byte indicator = readByte();
            if (indicator == InfoObjectOutputStream.INDICATE_CLASS_DESC) {
                return super.readClassDescriptor();
            } 
            className = (String) readObject();
        } else {
            className = ClassNameMap.fetch(key);
        }             
        // The descriptor is built from the locally loaded class rather than read from the stream.
        return ObjectStreamClass.lookup(Class.forName(className)); 
    }   
    
    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // TODO remove this method?
        return super.resolveClass(desc);
    }
}
