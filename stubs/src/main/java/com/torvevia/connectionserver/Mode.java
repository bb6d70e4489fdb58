// Stand-in for the connection server's procedure parameter directions.
package com.torvevia.connectionserver;

public enum Mode {
    In, Out, InOut
}
