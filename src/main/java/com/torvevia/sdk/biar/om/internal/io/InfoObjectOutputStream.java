/*
 * Writes objects with a compact class descriptor, a ClassNameMap key byte in place of the standard
 * one. When no key can be used, it writes an escape followed by the class name or the full
 * descriptor. Any ISecuritySession in the object graph is replaced by a SessionPlaceHolder, which
 * InfoObjectInputStream turns back into its own session. The indicator constants here must match
 * what that stream checks.
 */
package com.torvevia.sdk.biar.om.internal.io;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * An ObjectOutputStream specialized to handle InfoObject serialization.  
 * 
 * In particular, the class descriptor preceeding non-primitive java fields (and the first 
 * serialized object) is indicated by a Byte key rather than a String.  This key maps to a 
 * class name String internally.
 */
public class InfoObjectOutputStream extends ObjectOutputStream {

    private static final ILogger LOG = LoggerManager
            .getLogger(InfoObjectOutputStream.class);

    /**
     * a static placeholder so that we don't have to create and garbage collect this object every entry into replaceObject.
     */
    private static final SessionPlaceHolder s_placeHolder = new SessionPlaceHolder();

    static final byte INDICATE_STRING = 0;

    static final byte INDICATE_CLASS_DESC = 1;

    public InfoObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        // ObjectOutputStream calls replaceObject only after this is enabled.
        enableReplaceObject(true);
    }

    protected Object replaceObject(Object obj) {
        if (obj instanceof ISecuritySession) {
            // The session itself is never written; the reader supplies its own.
            return s_placeHolder;
        }
        return obj;
    }

    protected void writeClassDescriptor(ObjectStreamClass desc)
            throws IOException {
        // write our local string tracking table references

        // FIXME we should strip this to just require Serializable
        if (!Serializable.class.isAssignableFrom(desc.forClass())) {
            // A class that is not Serializable gets MAP_FULL, then INDICATE_CLASS_DESC, then the
            // standard descriptor.
            writeByte(ClassNameMap.MAP_FULL);
            writeByte(INDICATE_CLASS_DESC);
            super.writeClassDescriptor(desc);
        } else {
            byte key = ClassNameMap.getKey(desc.getName());
            writeByte(key);
            // When the map is full, MAP_FULL is followed by INDICATE_STRING and the name written
            // as an object, so the reader can still load the class.
            if (key == ClassNameMap.MAP_FULL) {
                writeByte(INDICATE_STRING);
                LOG.info("ClassNameMap is full, writing out a string descriptor for "
                        + desc.getName() + '.');
                writeObject(desc.getName());
            }
        }
    }
}
