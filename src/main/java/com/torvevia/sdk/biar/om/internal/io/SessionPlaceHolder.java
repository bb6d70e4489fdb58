/*
 * Serialized as a marker with no fields. The fixed serialVersionUID keeps written streams readable
 * as long as the class stays compatible.
 */
package com.torvevia.sdk.biar.om.internal.io;

import java.io.Serializable;

/**
 * Written by InfoObjectOutputStream in place of the security session an info object refers to, and
 * swapped back for the database's session by InfoObjectInputStream. It carries no state.
 */
class SessionPlaceHolder implements Serializable {

    private static final long serialVersionUID = 0L;

    public SessionPlaceHolder() {
    }
}
