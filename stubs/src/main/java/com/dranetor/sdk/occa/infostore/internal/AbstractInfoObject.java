// Stand-in for the outside SDK: the base class of every info object (plug-in objects extend it).
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.sdk.occa.infostore.ISecurityInfo2;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An object's state is its property bag (SI_ID, SI_CUID, SI_KIND, SI_NAME, SI_PARENTID, ...;
 * the processing and scheduling properties are the nested bags SI_PROCESSINFO and
 * SI_SCHEDULEINFO), its explicit security and the files waiting to be uploaded on commit.
 * The stand-in server makes objects through the plug-in manager and calls initialize for new
 * ones; a plug-in class overrides initialize (calling super first) to set its defaults.
 */
public abstract class AbstractInfoObject implements IInternalInfoObject, IPersistInfoObject, Serializable
{
    private static final long serialVersionUID = 1L;

    private transient SDKPropertyBag m_properties = new SDKPropertyBag();
    private ISecuritySession m_session;
    private transient IInfoObjects m_collection;
    private boolean m_new;
    private SecurityInfo m_security;
    /** file name to the local file to upload on commit */
    private HashMap m_uploads = new HashMap();
    private int m_commitLevel;
    private int m_securitySurrogate;

    public AbstractInfoObject()
    {
    }

    /**
     * Sets up a new object: its ID and CUID.
     */
    public void initialize(ISecuritySession session, IInfoObjects collection, ObjectID_Ex id, short referenceInfo) throws SDKException
    {
        m_session = session;
        m_collection = collection;
        m_new = true;
        m_properties.setProperty(PropertyIDs.SI_ID, Integer.valueOf(id.id));
        m_properties.setProperty(PropertyIDs.SI_CUID, id.uid);
    }

    // ------------------------------------------------------------------ for the stand-in server

    /** gives the object its session, collection and stored state (kind included) */
    void load(ISecuritySession session, IInfoObjects collection, SDKPropertyBag bag, SecurityInfo security, boolean isNew)
    {
        m_session = session;
        m_collection = collection;
        // a plug-in may hold its processing and scheduling bags from construction on: the stored
        // items go into them
        Integer[] held = { PropertyIDs.SI_PROCESSINFO, PropertyIDs.SI_SCHEDULEINFO };
        for (int i = 0; i < held.length; i++)
        {
            PropertyBag mine = m_properties.getPropertyBag(held[i]);
            PropertyBag stored = bag.getPropertyBag(held[i]);
            if (mine != null && stored != mine)
            {
                mine.clear();
                if (stored != null)
                {
                    mine.putAll(stored);
                }
                Property item = bag.getItem(held[i]);
                int flags = item == null ? 0 : item.getFlags();
                bag.addItem(held[i], mine, 0).setFlags(flags | Property.BAG);
            }
        }
        m_properties = bag;
        m_security = security;
        m_new = isNew;
    }

    SDKPropertyBag bag()
    {
        return m_properties;
    }

    SecurityInfo securityOrNull()
    {
        return m_security;
    }

    void setNew(boolean isNew)
    {
        m_new = isNew;
    }

    Map uploads()
    {
        return m_uploads;
    }

    IInfoObjects collection()
    {
        return m_collection;
    }

    int getCommitLevel()
    {
        return m_commitLevel;
    }

    // ------------------------------------------------------------------ IInfoObject

    public ISecuritySession getSession()
    {
        return m_session;
    }

    public IProperties properties()
    {
        return m_properties;
    }

    /** null when absent */
    public IProperty getProperty(Integer id)
    {
        return m_properties.getProperty(id);
    }

    public void setProperty(Integer id, Object value)
    {
        m_properties.setProperty(id, value);
    }

    public int getID()
    {
        return m_properties.getInt(PropertyIDs.SI_ID);
    }

    public String getCUID() throws SDKException
    {
        return m_properties.getString(PropertyIDs.SI_CUID);
    }

    public String getKind() throws SDKException
    {
        return m_properties.getString(PropertyIDs.SI_KIND);
    }

    public String getProgID() throws SDKException
    {
        String progID = m_properties.getString(PropertyIDs.SI_PROGID);
        return progID != null ? progID : "CrystalEnterprise." + getKind();
    }

    public String getTitle()
    {
        return m_properties.getString(PropertyIDs.SI_NAME);
    }

    public void setTitle(String title) throws SDKException
    {
        m_properties.setProperty(PropertyIDs.SI_NAME, title);
    }

    public int getParentID()
    {
        return m_properties.getInt(PropertyIDs.SI_PARENTID);
    }

    public void setParentID(int id)
    {
        m_properties.setProperty(PropertyIDs.SI_PARENTID, Integer.valueOf(id));
    }

    public String getParentCUID() throws SDKException
    {
        return m_properties.getString(PropertyIDs.SI_PARENT_CUID);
    }

    public boolean isInstance()
    {
        return m_properties.getBoolean(PropertyIDs.SI_INSTANCE);
    }

    public boolean isNew()
    {
        return m_new;
    }

    public boolean isFlagSet(int flag)
    {
        return (m_properties.getInt(PropertyIDs.SI_FLAGS) & flag) != 0;
    }

    public void setSecuritySurrogate(int id) throws SDKException
    {
        m_securitySurrogate = id;
    }

    public void setCommitLevel(int level) throws SDKException
    {
        m_commitLevel = level;
    }

    public IProcessingInfo getProcessingInfo()
    {
        return new ProcessingInfo(this);
    }

    /**
     * Null for objects that have no scheduling properties.
     */
    public ISchedulingInfo getSchedulingInfo()
    {
        return m_properties.getItem(PropertyIDs.SI_SCHEDULEINFO) == null ? null : new SchedulingInfo(this);
    }

    public IFiles getFiles() throws SDKException
    {
        return new InfoObjectFiles(this);
    }

    public ISecurityInfo getSecurityInfo() throws SDKException
    {
        return security();
    }

    public ISecurityInfo2 getSecurityInfo2() throws SDKException
    {
        return security();
    }

    private SecurityInfo security()
    {
        if (m_security == null)
        {
            m_security = new SecurityInfo();
        }
        return m_security;
    }

    /**
     * The listener the server calls for an event on this object (2: commit); null for none.
     */
    public IInfoObjectEventListener getInfoObjectEventListener(int eventType)
    {
        return null;
    }

    // ------------------------------------------------------------------ IPersistInfoObject

    public info_wire_ob3 pack(boolean onlyChanged, boolean includeProcessing)
    {
        int mask = onlyChanged ? Property.CHANGED : 0;
        PropertyBag processing = m_properties.getPropertyBag(PropertyIDs.SI_PROCESSINFO);
        PropertyBag scheduling = m_properties.getPropertyBag(PropertyIDs.SI_SCHEDULEINFO);
        WireOb3Packer packer = new WireOb3Packer();
        return new info_wire_ob3(packer.packChars(mainBag(), mask),
                includeProcessing ? packer.packChars(processing == null ? new PropertyBag() : processing, mask) : null,
                scheduling == null ? null : packer.packChars(scheduling, mask));
    }

    public info_wire_ob3 pack(int propMask, int objMask, int processingMask, int scheduleMask)
    {
        WireOb3Packer packer = new WireOb3Packer();
        return new info_wire_ob3(packer.packChars(mainBag(), propMask), null, null);
    }

    /** the properties without the processing and scheduling bags (their items are shared) */
    private PropertyBag mainBag()
    {
        PropertyBag main = new PropertyBag();
        for (Iterator it = m_properties.allIterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            if (!p.getID().equals(PropertyIDs.SI_PROCESSINFO) && !p.getID().equals(PropertyIDs.SI_SCHEDULEINFO))
            {
                main.addItem(p.getID(), p.getValue(), 0).setFlags(p.getFlags());
            }
        }
        return main;
    }

    // ------------------------------------------------------------------ serialization

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeObject(new WireOb3Packer().pack(m_properties, 0, 0, true));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        WireOb3Unpacker u = new WireOb3Unpacker();
        u.initialize(in.readObject());
        m_properties = new SDKPropertyBag();
        m_properties.unpack(u);
    }

    public String toString()
    {
        return getClass().getName() + "[" + getID() + " " + getTitle() + "]";
    }
}
