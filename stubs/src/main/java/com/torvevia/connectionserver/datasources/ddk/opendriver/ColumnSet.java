// Stand-in for the connection layer's column list type that a catalog fetch fills.
package com.torvevia.connectionserver.datasources.ddk.opendriver;

public interface ColumnSet {
}
