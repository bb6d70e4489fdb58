// Stand-in for the outside server framework: an info object in wire form (three packed bags).
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

public final class info_wire_ob3
{
    public char[] propBag;
    public char[] processingInfo;
    public char[] scheduleInfo;

    public info_wire_ob3()
    {
    }

    public info_wire_ob3(char[] propBag, char[] processingInfo, char[] scheduleInfo)
    {
        this.propBag = propBag;
        this.processingInfo = processingInfo;
        this.scheduleInfo = scheduleInfo;
    }
}
