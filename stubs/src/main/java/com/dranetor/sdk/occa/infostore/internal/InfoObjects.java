// Stand-in for the outside SDK: a collection of info objects bound to one session's InfoStore.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.Iterator;

public class InfoObjects extends ArrayList implements IInternalInfoObjects
{
    private static final long serialVersionUID = 1L;

    private final transient InfoStore m_store;

    InfoObjects(InfoStore store)
    {
        m_store = store;
    }

    public IInfoObject add(String kind) throws SDKException
    {
        IInfoObject obj = m_store.newObject(kind, this);
        add(obj);
        return obj;
    }

    public IInfoObject copy(IInfoObject obj, int flags) throws SDKException
    {
        AbstractInfoObject source = (AbstractInfoObject) obj;
        SDKPropertyBag bag = new SDKPropertyBag();
        copy(source.bag(), bag);
        AbstractInfoObject copy = m_store.makeObject(obj.getKind(), bag, InfoStore.copyOf(source.securityOrNull()), source.isNew(), this);
        copy.uploads().putAll(source.uploads());
        add(copy);
        return copy;
    }

    /**
     * Each object as the wire form of its properties: "length:form" one after the other.
     */
    public String getSerializedInfoObjects(SDKPropertyBag extraProps) throws SDKException
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = iterator(); it.hasNext();)
        {
            AbstractInfoObject obj = (AbstractInfoObject) it.next();
            PropertyBag bag = new PropertyBag();
            copy(obj.bag(), bag);
            if (extraProps != null)
            {
                for (Iterator p = extraProps.allIterator(); p.hasNext();)
                {
                    Property extra = (Property) p.next();
                    bag.addItem(extra.getID(), extra.getValue(), 0).setFlags(extra.getFlags());
                }
            }
            String form = new WireOb3Packer().pack(bag, 0, 0, true);
            sb.append(form.length()).append(':').append(form);
        }
        return sb.toString();
    }

    public void setSerializedInfoObjects(String serialized) throws SDKException
    {
        int pos = 0;
        while (pos < serialized.length())
        {
            int colon = serialized.indexOf(':', pos);
            int len = Integer.parseInt(serialized.substring(pos, colon));
            WireOb3Unpacker u = new WireOb3Unpacker();
            u.initialize(serialized.substring(colon + 1, colon + 1 + len));
            pos = colon + 1 + len;
            SDKPropertyBag bag = new SDKPropertyBag();
            bag.unpack(u);
            bag.cleanupChanges();
            int id = bag.getInt(PropertyIDs.SI_ID);
            add(m_store.makeObject(bag.getString(PropertyIDs.SI_KIND), bag, null, !m_store.exists(id), this));
        }
    }

    static void copy(PropertyBag from, PropertyBag to)
    {
        WireOb3Unpacker u = new WireOb3Unpacker();
        u.initialize(new WireOb3Packer().pack(from, 0, 0, true));
        to.unpack(u);
    }
}
