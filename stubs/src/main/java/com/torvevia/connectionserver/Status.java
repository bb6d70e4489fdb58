// Stand-in for the connection server's error severity.
package com.torvevia.connectionserver;

public enum Status {
    Fatal, Warning
}
