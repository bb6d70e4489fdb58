// Stand-in server: one stored object (ID, CUID, kind, table, property bag, explicit security).
package com.dranetor.standin;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The stored form of an object. The bag holds every property (the processing and scheduling
 * bags included); on disk it is written in wire form.
 */
public final class Record implements Serializable
{
    private static final long serialVersionUID = 1L;

    public final int id;
    public final String cuid;
    public final String kind;
    public final String table;
    /** the explicit security, as the SDK side keeps it (may be null) */
    public final Serializable security;
    private transient PropertyBag m_bag;

    public Record(int id, String cuid, String kind, String table, PropertyBag bag, Serializable security)
    {
        this.id = id;
        this.cuid = cuid;
        this.kind = kind;
        this.table = table;
        this.security = security;
        m_bag = bag;
    }

    /**
     * The stored properties: read them, do not change them.
     */
    public PropertyBag bag()
    {
        return m_bag;
    }

    /**
     * A copy of the stored properties into the given (empty) bag.
     */
    public void copyBagInto(PropertyBag target)
    {
        WireOb3Unpacker u = new WireOb3Unpacker();
        u.initialize(new WireOb3Packer().pack(m_bag, 0, 0, true));
        target.unpack(u);
    }

    public int parentID()
    {
        return m_bag.getInt("SI_PARENTID");
    }

    public String name()
    {
        return m_bag.getString("SI_NAME");
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeObject(new WireOb3Packer().pack(m_bag, 0, 0, true));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        WireOb3Unpacker u = new WireOb3Unpacker();
        u.initialize(in.readObject());
        m_bag = new PropertyBag();
        m_bag.unpack(u);
    }
}
