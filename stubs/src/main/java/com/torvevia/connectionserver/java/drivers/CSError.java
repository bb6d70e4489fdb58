// Stand-in for the connection server's error record: a CSException made from a severity, an id and a text and/or cause.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.Status;

public class CSError extends CSException {
    private CSError(Status status, ErrorID id, String text, Throwable cause) {
        super(status, id, text, cause);
    }

    public static CSError getInstance(Status status, ErrorID id) {
        return new CSError(status, id, null, null);
    }

    public static CSError getInstance(Status status, ErrorID id, String text) {
        return new CSError(status, id, text, null);
    }

    public static CSError getInstance(Status status, ErrorID id, Throwable cause) {
        return new CSError(status, id, null, cause);
    }

    public static CSError getInstance(Status status, ErrorID id, String text, Throwable cause) {
        return new CSError(status, id, text, cause);
    }
}
