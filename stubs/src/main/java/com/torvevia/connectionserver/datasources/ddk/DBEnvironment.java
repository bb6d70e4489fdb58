// Stand-in for the connection layer's per-middleware environment type.
package com.torvevia.connectionserver.datasources.ddk;

public interface DBEnvironment {
}
