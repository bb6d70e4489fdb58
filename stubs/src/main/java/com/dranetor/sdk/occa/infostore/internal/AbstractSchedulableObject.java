// Stand-in for the outside SDK: the base class of the info objects that can be scheduled.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.ISchedulable;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * A schedulable object has its processing and scheduling bags from construction on, so
 * subclasses may bind helpers to them in their field initializers. Such an object is serialized
 * as its kind and state, and read back as a new object of its kind that loads that state (its
 * helpers are bound anew). Its categories are relation properties.
 */
public abstract class AbstractSchedulableObject extends AbstractInfoObject implements ISchedulable, ICategoryContent
{
    private static final long serialVersionUID = 1L;

    public AbstractSchedulableObject()
    {
        properties().getProperties(PropertyIDs.SI_PROCESSINFO, true);
        properties().getProperties(PropertyIDs.SI_SCHEDULEINFO, true);
    }

    private Set relatives(String name) throws SDKException
    {
        ObjectRelatives relatives = new ObjectRelatives();
        relatives.initialize(PropertyIDs.nameToID(name), properties(), false, isNew());
        return relatives;
    }

    public Set getCorporateCategories() throws SDKException
    {
        return relatives("SI_CORPORATE_CATEGORIES");
    }

    public Set getPersonalCategories() throws SDKException
    {
        return relatives("SI_PERSONAL_CATEGORIES");
    }

    protected Object writeReplace() throws ObjectStreamException
    {
        return new Stored(this);
    }

    /** the serialized form: the kind and the state of the object */
    private static final class Stored implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final String m_kind;
        private final String m_bag;
        private final ISecuritySession m_session;
        private final SecurityInfo m_security;
        private final boolean m_new;
        private final HashMap m_uploads;
        private final int m_commitLevel;

        Stored(AbstractSchedulableObject obj)
        {
            m_kind = obj.bag().getString(PropertyIDs.SI_KIND);
            m_bag = new WireOb3Packer().pack(obj.bag(), 0, 0, true);
            m_session = obj.getSession();
            m_security = obj.securityOrNull();
            m_new = obj.isNew();
            m_uploads = new HashMap(obj.uploads());
            m_commitLevel = obj.getCommitLevel();
        }

        private Object readResolve() throws ObjectStreamException
        {
            AbstractInfoObject obj = PluginMgr.makeObject(m_kind, PluginMgr.tableOf(m_kind));
            WireOb3Unpacker u = new WireOb3Unpacker();
            u.initialize(m_bag);
            SDKPropertyBag bag = new SDKPropertyBag();
            bag.unpack(u);
            obj.load(m_session, null, bag, m_security, m_new);
            obj.uploads().putAll(m_uploads);
            try
            {
                obj.setCommitLevel(m_commitLevel);
            }
            catch (SDKException e)
            {
                throw new IllegalStateException(e);
            }
            return obj;
        }
    }
}
