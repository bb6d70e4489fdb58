// Stand-in for the connection server's checked exception: an error id, a severity and a text.
package com.torvevia.connectionserver;

public class CSException extends Exception {
    private final Status m_status;
    private final ErrorID m_id;

    public CSException(Status status, ErrorID id, String text, Throwable cause) {
        super(id + (text != null ? ": " + text : cause != null ? ": " + cause.getMessage() : ""), cause);
        m_status = status;
        m_id = id;
    }

    public ErrorID ID() {
        return m_id;
    }

    public Status status() {
        return m_status;
    }

    public String toString() {
        return m_status + " " + getMessage();
    }
}
