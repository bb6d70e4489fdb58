// Stand-in for the outside SDK: describes a right or limit to add (ID, kind, scope, object type).
package com.dranetor.sdk.occa.infostore;

public class RightDescriptor
{
    public final int id;
    public final String kind;
    public final boolean isOwner;
    public final String scope;
    public final String applicableKind;

    public RightDescriptor(int id, String kind, boolean isOwner, String scope, String applicableKind)
    {
        this.id = id;
        this.kind = kind;
        this.isOwner = isOwner;
        this.scope = scope;
        this.applicableKind = applicableKind;
    }
}
