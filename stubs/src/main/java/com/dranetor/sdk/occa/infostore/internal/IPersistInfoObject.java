// Stand-in for the outside SDK: an info object that can be written in wire form.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;

public interface IPersistInfoObject
{
    /** everything (called as pack(false, true)) */
    info_wire_ob3 pack(boolean onlyChanged, boolean includeProcessing);

    /** only the properties carrying one of the flags in propMask */
    info_wire_ob3 pack(int propMask, int objMask, int processingMask, int scheduleMask);
}
