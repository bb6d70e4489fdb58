// Stand-in for the outside SDK: the InfoStore service of a session, backed by the stand-in repository.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKServerException;
import com.dranetor.sdk.exception.ServerExceptionCode;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import com.dranetor.standin.PluginTable;
import com.dranetor.standin.Query;
import com.dranetor.standin.Record;
import com.dranetor.standin.Repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One object serves both the "InfoStore" and the "InternalInfoStore" services. Queries run over
 * the repository's stored objects and come back as new objects (copies). A commit checks each
 * object (its parent must exist; no other object of its kind may have its name under the same
 * parent), calls its commit listener, stores it with its files and gives it back updated. The
 * server keeps SI_OWNER (the owner's name) and counts SI_CHILDREN when objects are read.
 */
public final class InfoStore implements IInternalInfoStore
{
    private final SecuritySession m_session;

    public InfoStore(SecuritySession session)
    {
        m_session = session;
    }

    private Repository repo() throws SDKException
    {
        return m_session.getRepository();
    }

    // ------------------------------------------------------------------ queries and new objects

    public IInfoObjects query(String query) throws SDKException
    {
        Query q;
        try
        {
            q = Query.parse(query);
        }
        catch (Query.SyntaxException e)
        {
            throw new SDKException.InvalidArg("The query \"" + query + "\" is not valid: " + e.getMessage());
        }
        InfoObjects result = new InfoObjects(this);
        List records = repo().query(q);
        Map children = records.isEmpty() ? null : repo().childCounts();
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            Record r = (Record) it.next();
            SDKPropertyBag bag = new SDKPropertyBag();
            r.copyBagInto(bag);
            Integer count = (Integer) children.get(Integer.valueOf(r.id));
            bag.setProperty(PropertyIDs.SI_CHILDREN, count == null ? Integer.valueOf(0) : count);
            bag.cleanupChanges();
            result.add(makeObject(r.kind, bag, copyOf(r.security), false, result));
        }
        return result;
    }

    public IInfoObjects newInfoObjectCollection()
    {
        return new InfoObjects(this);
    }

    public IPluginMgr getPluginMgr() throws SDKException
    {
        return new PluginMgr();
    }

    public ObjectID_Ex[] getNewIDs(int count) throws SDKException
    {
        try
        {
            int[] ids = repo().newIDs(count);
            ObjectID_Ex[] result = new ObjectID_Ex[count];
            for (int i = 0; i < count; i++)
            {
                result[i] = new ObjectID_Ex(ids[i], repo().newCUID());
            }
            return result;
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }

    public String[] getNewCUIDs(int count) throws SDKException
    {
        String[] cuids = new String[count];
        for (int i = 0; i < count; i++)
        {
            cuids[i] = repo().newCUID();
        }
        return cuids;
    }

    public IInfoObject newInfoObject(String kind, ObjectID_Ex id) throws SDKException
    {
        return newObject(kind, id, null);
    }

    IInfoObject newObject(String kind, InfoObjects collection) throws SDKException
    {
        return newObject(kind, getNewIDs(1)[0], collection);
    }

    private IInfoObject newObject(String kind, ObjectID_Ex id, InfoObjects collection) throws SDKException
    {
        PluginTable.Entry e = PluginTable.get().find(kind);
        if (e == null)
        {
            throw new SDKException.PluginNotFoundAtCMS(kind);
        }
        SDKPropertyBag bag = new SDKPropertyBag();
        bag.addItem(PropertyIDs.SI_KIND, e.kind, 0);
        bag.addItem(PropertyIDs.SI_PROGID, e.progID, 0);
        AbstractInfoObject obj = makeObject(e.kind, bag, null, true, collection);
        obj.initialize(m_session, collection, id, (short) 0);
        return obj;
    }

    AbstractInfoObject makeObject(String kind, SDKPropertyBag bag, SecurityInfo security, boolean isNew, IInfoObjects collection)
    {
        AbstractInfoObject obj = PluginMgr.makeObject(kind, PluginMgr.tableOf(kind));
        obj.load(m_session, collection, bag, security, isNew);
        return obj;
    }

    boolean exists(int id) throws SDKException
    {
        return repo().get(id) != null;
    }

    static SecurityInfo copyOf(Serializable security)
    {
        if (security == null)
        {
            return null;
        }
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(security);
            out.close();
            return (SecurityInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot copy security: " + e);
        }
    }

    // ------------------------------------------------------------------ commit

    public void commit(IInfoObjects objects) throws SDKException
    {
        ICommitResult result = commit(objects, true, CommitMode.STRICT);
        if (result.getFatalException() != null)
        {
            throw result.getFatalException();
        }
    }

    public ICommitResult commit(IInfoObjects objects, boolean atomic, CommitMode mode) throws SDKException
    {
        CommitResult result = new CommitResult();
        List pending = new ArrayList(objects);
        Batch batch = new Batch();
        // Objects whose parent is still to come in this batch wait for a later pass.
        boolean progress = true;
        while (!pending.isEmpty() && progress && result.getFatalException() == null)
        {
            progress = false;
            for (Iterator it = pending.iterator(); it.hasNext() && result.getFatalException() == null;)
            {
                AbstractInfoObject obj = (AbstractInfoObject) it.next();
                if (waitsForParent(obj, batch, pending))
                {
                    continue;
                }
                it.remove();
                progress = true;
                check(obj, batch, result, mode);
            }
        }
        for (Iterator it = pending.iterator(); it.hasNext() && result.getFatalException() == null;)
        {
            AbstractInfoObject obj = (AbstractInfoObject) it.next();
            fail(result, mode, new CommitError(ServerExceptionCode.ERROR_INFOSTORE_OBJECT_PARENT, obj.getID(),
                    parentMessage(obj)));
        }
        boolean failed = result.getFatalException() != null || (atomic && !result.getErrors().isEmpty());
        if (failed && atomic)
        {
            if (result.getFatalException() == null)
            {
                result.setFatalException(new SDKServerException(((CommitError) result.getErrors().iterator().next()).getExceptionCode(),
                        "The commit failed: " + result.getErrors()));
            }
            return result;
        }
        store(batch);
        return result;
    }

    public ICommitResult commit(ICommitStream stream, int commitFlags, boolean atomic, CommitMode mode) throws SDKException
    {
        CommitResult result = new CommitResult();
        while (stream.hasNext() && result.getFatalException() == null)
        {
            AbstractInfoObject obj = (AbstractInfoObject) stream.next();
            Batch batch = new Batch();
            check(obj, batch, result, mode);
            if (!batch.records.isEmpty())
            {
                store(batch);
                stream.onUpdate(obj);
            }
        }
        return result;
    }

    /** the objects being committed and their stored form */
    private static final class Batch
    {
        final List objects = new ArrayList();
        final List records = new ArrayList();
        final Map byID = new HashMap();
        final Map byCUID = new HashMap();

        void add(AbstractInfoObject obj, Record r)
        {
            objects.add(obj);
            records.add(r);
            byID.put(Integer.valueOf(r.id), r);
            byCUID.put(r.cuid, r);
        }
    }

    private Record find(Batch batch, int id) throws SDKException
    {
        Record r = (Record) batch.byID.get(Integer.valueOf(id));
        return r != null ? r : repo().get(id);
    }

    private Record findByCUID(Batch batch, String cuid) throws SDKException
    {
        Record r = (Record) batch.byCUID.get(cuid);
        return r != null ? r : repo().getByCUID(cuid);
    }

    /** true when the object's parent is another object of the batch that is not checked yet */
    private boolean waitsForParent(AbstractInfoObject obj, Batch batch, List pending) throws SDKException
    {
        int parentID = obj.getParentID();
        String parentCUID = obj.getParentCUID();
        if ((parentID > 0 && find(batch, parentID) != null) || (parentID == 0 && parentCUID != null && findByCUID(batch, parentCUID) != null))
        {
            return false;
        }
        for (Iterator it = pending.iterator(); it.hasNext();)
        {
            AbstractInfoObject other = (AbstractInfoObject) it.next();
            if (other != obj && (parentID > 0 ? other.getID() == parentID : parentCUID != null && parentCUID.equals(other.getCUID())))
            {
                return true;
            }
        }
        return false;
    }

    private String parentMessage(AbstractInfoObject obj) throws SDKException
    {
        return "The parent of object " + obj.getID() + " (" + obj.getTitle() + ") does not exist: parent ID "
                + obj.getParentID() + (obj.getParentCUID() == null ? "" : ", parent CUID " + obj.getParentCUID()) + ".";
    }

    private void fail(CommitResult result, CommitMode mode, CommitError error)
    {
        if (mode == CommitMode.STRICT)
        {
            result.setFatalException(new SDKServerException(error.getExceptionCode(), error.getLocalizedMessage(null)));
        }
        else
        {
            result.getErrors().add(error);
        }
    }

    /**
     * Runs the object's commit listener and checks it; adds its stored form to the batch, or an
     * error to the result.
     */
    private void check(AbstractInfoObject obj, Batch batch, CommitResult result, CommitMode mode) throws SDKException
    {
        IInfoObjectEventListener listener = obj.getInfoObjectEventListener(IInfoObjectEvent.COMMIT);
        if (listener != null)
        {
            try
            {
                listener.onEvent(new Event(obj));
            }
            catch (SDKException e)
            {
                fail(result, mode, new CommitError(0, obj.getID(), "Object " + obj.getID() + " refused the commit: " + e.getMessage()));
                return;
            }
        }
        int id = obj.getID();
        String kind = obj.getKind();
        Record existing = find(batch, id);
        SDKPropertyBag bag = new SDKPropertyBag();
        InfoObjects.copy(obj.bag(), bag);

        // the parent
        int parentID = bag.getInt(PropertyIDs.SI_PARENTID);
        String parentCUID = bag.getString(PropertyIDs.SI_PARENT_CUID);
        Record parent = null;
        if (parentID > 0)
        {
            parent = find(batch, parentID);
        }
        else if (parentID == 0 && parentCUID != null && parentCUID.length() > 0)
        {
            parent = findByCUID(batch, parentCUID);
        }
        boolean root = parentID == 0 && (parentCUID == null || parentCUID.length() == 0) && existing != null && existing.parentID() == 0;
        if (parent == null && !root)
        {
            fail(result, mode, new CommitError(ServerExceptionCode.ERROR_INFOSTORE_OBJECT_PARENT, id, parentMessage(obj)));
            return;
        }
        if (parent != null)
        {
            bag.setProperty(PropertyIDs.SI_PARENTID, Integer.valueOf(parent.id));
            bag.setProperty(PropertyIDs.SI_PARENT_CUID, parent.cuid);
        }

        // the name
        String name = bag.getString(PropertyIDs.SI_NAME);
        if (parent != null && !bag.getBoolean(PropertyIDs.SI_INSTANCE))
        {
            Record dup = repo().findDuplicate(id, parent.id, kind, name);
            for (Iterator it = batch.records.iterator(); dup == null && it.hasNext();)
            {
                Record r = (Record) it.next();
                if (r.id != id && r.parentID() == parent.id && r.kind.equalsIgnoreCase(kind) && name != null && name.equalsIgnoreCase(r.name()))
                {
                    dup = r;
                }
            }
            if (dup != null && dup.id != id)
            {
                fail(result, mode, new CommitError(ServerExceptionCode.ERROR_INFOSTORE_OBJECT_DUP_NAME, id, "The name \"" + name
                        + "\" of object " + id + " is already used by object " + dup.id + " in the same folder."));
                return;
            }
        }

        // what the server sets
        Date now = new Date();
        String cuid = obj.getCUID() != null ? obj.getCUID() : repo().newCUID();
        bag.setProperty(PropertyIDs.SI_ID, Integer.valueOf(id));
        bag.setProperty(PropertyIDs.SI_CUID, cuid);
        bag.setProperty(PropertyIDs.SI_KIND, kind);
        bag.setProperty(PropertyIDs.SI_PROGID, obj.getProgID());
        if (existing == null)
        {
            if (bag.getItem(PropertyIDs.SI_OWNERID) == null || bag.getInt(PropertyIDs.SI_OWNERID) <= 0)
            {
                bag.setProperty(PropertyIDs.SI_OWNERID, Integer.valueOf(m_session.getUserID()));
            }
            bag.setProperty("SI_CREATION_TIME", now);
        }
        bag.setProperty(PropertyIDs.SI_UPDATE_TS, now);
        Record owner = find(batch, bag.getInt(PropertyIDs.SI_OWNERID));
        if (owner != null)
        {
            bag.setProperty(PropertyIDs.SI_OWNER, owner.name());
        }
        // counted by the server when the object is read
        bag.removeLocal(PropertyIDs.SI_CHILDREN);
        SecurityInfo security = obj.securityOrNull();
        int flags = bag.getInt(PropertyIDs.SI_FLAGS);
        flags = security != null && !security.isEmpty() ? flags | 4 : flags & ~4;
        if (bag.getItem(PropertyIDs.SI_FLAGS) != null || flags != 0)
        {
            bag.setProperty(PropertyIDs.SI_FLAGS, Integer.valueOf(flags));
        }
        PropertyBag processing = bag.getPropertyBag(PropertyIDs.SI_PROCESSINFO);
        if (processing != null && processing.isEmpty())
        {
            bag.removeLocal(PropertyIDs.SI_PROCESSINFO);
        }
        PropertyBag files = bag.getPropertyBag(PropertyIDs.SI_FILES);
        if (files != null && files.getString(PropertyIDs.SI_PATH) == null)
        {
            files.setProperty(PropertyIDs.SI_PATH, "frs://Input/" + id + "/");
        }
        bag.cleanupChanges();
        String table = existing != null ? existing.table : PluginMgr.tableOf(kind);
        batch.add(obj, new Record(id, cuid, kind, table, bag, copyOf(security)));
    }

    /** stores the batch's records and files, and gives each object its stored state */
    private void store(Batch batch) throws SDKException
    {
        Repository repo = repo();
        try
        {
            for (int i = 0; i < batch.records.size(); i++)
            {
                AbstractInfoObject obj = (AbstractInfoObject) batch.objects.get(i);
                Record r = (Record) batch.records.get(i);
                storeFiles(repo, obj, r);
                repo.put(r);
                mergeInPlace(obj.bag(), r.bag());
                obj.bag().cleanupChanges();
                obj.uploads().clear();
                obj.setNew(false);
            }
            repo.save();
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }

    /** the stored values into the object's own bag, keeping its nested bag instances */
    private static void mergeInPlace(SDKPropertyBag target, PropertyBag stored)
    {
        WireOb3Unpacker u = new WireOb3Unpacker();
        u.initialize(new WireOb3Packer().pack(stored, 0, 0, true));
        target.merge(u);
    }

    /**
     * Copies the files waiting for upload into the object's folder of the file repository, and
     * removes the files the object no longer lists.
     */
    private static void storeFiles(Repository repo, AbstractInfoObject obj, Record r) throws IOException
    {
        PropertyBag files = r.bag().getPropertyBag(PropertyIDs.SI_FILES);
        if (files == null)
        {
            return;
        }
        String path = files.getString(PropertyIDs.SI_PATH);
        Set names = new HashSet();
        int n = files.getInt(PropertyIDs.SI_NUM_FILES);
        for (int i = 1; i <= n; i++)
        {
            String name = files.getString(Integer.valueOf(PropertyIDs.SI_FILE0.intValue() + i));
            if (name == null)
            {
                continue;
            }
            names.add(repo.frsFile(path, name).getCanonicalPath());
            String[] upload = (String[]) obj.uploads().get(name);
            if (upload != null)
            {
                File target = repo.frsFile(path, name);
                target.getParentFile().mkdirs();
                copyFile(new File(upload[0]), target);
                if (Boolean.valueOf(upload[1]).booleanValue())
                {
                    new File(upload[0]).delete();
                }
            }
        }
        File folder = repo.frsFile(path, "");
        removeUnlisted(folder, names);
    }

    private static void removeUnlisted(File folder, Set keep) throws IOException
    {
        File[] children = folder.listFiles();
        if (children == null)
        {
            return;
        }
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isDirectory())
            {
                removeUnlisted(children[i], keep);
            }
            else if (!keep.contains(children[i].getCanonicalPath()))
            {
                children[i].delete();
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try
        {
            OutputStream out = new FileOutputStream(to);
            try
            {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0)
                {
                    out.write(buf, 0, n);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    private static final class Event implements IInfoObjectEvent
    {
        private final IInfoObject m_source;

        Event(IInfoObject source)
        {
            m_source = source;
        }

        public int getType()
        {
            return COMMIT;
        }

        public IInfoObject getSource()
        {
            return m_source;
        }
    }
}
