// Stand-in for the connection server's error identifiers (compared by identity).
package com.torvevia.connectionserver;

public enum ErrorID {
    E_DRIVER_NOT_CAPABLE, E_NONSUPPORTED_TYPE, E_CLASS_NOT_FOUND, E_CLASS_LOAD_FAILED,
    E_CLASS_INSTANTIATION_FAILED, E_BAD_CONNECT_STRING, E_RSSID_NOT_FOUND,
    /** An error reported by the database (SQLException). */
    E_DBMS_ERROR,
    /** A driver configuration entry that is not there. */
    E_CONFIGURATION_ENTRY_NOT_FOUND
}
