// Stand-in for the outside server framework: a new object's ID and CUID as handed out by the server.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

public final class ObjectID_Ex implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public int id;
    public String uid;

    public ObjectID_Ex()
    {
    }

    public ObjectID_Ex(int id, String uid)
    {
        this.id = id;
        this.uid = uid;
    }
}
