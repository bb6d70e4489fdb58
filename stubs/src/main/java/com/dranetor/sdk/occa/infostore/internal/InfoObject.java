// Stand-in for the outside SDK: a plain info object, for kinds no plug-in of this project makes.
package com.dranetor.sdk.occa.infostore.internal;

public class InfoObject extends AbstractInfoObject
{
    private static final long serialVersionUID = 1L;

    public InfoObject()
    {
    }
}
