// Stand-in for the connection layer's driver context, as the driver factories receive it.
package com.torvevia.connectionserver.datasources.ddk;

public interface Context {
}
