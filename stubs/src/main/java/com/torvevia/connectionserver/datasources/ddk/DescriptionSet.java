// Stand-in for the connection layer's column descriptions, read back one by one when columns are bound.
package com.torvevia.connectionserver.datasources.ddk;

import com.torvevia.connectionserver.ColumnDescription;

public interface DescriptionSet {
    int size();

    /** The next description, null after the last. */
    ColumnDescription nextDescription();
}
