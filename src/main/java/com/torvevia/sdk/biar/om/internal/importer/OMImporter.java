package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IImportCallback;
import com.torvevia.sdk.biar.IImportOptions;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.ArchiveParser;
import com.torvevia.sdk.biar.internal.IParserCallback;
import com.torvevia.sdk.biar.internal.ImportObject;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.internal.Importer;
import com.torvevia.sdk.biar.internal.QueryHelper;
import com.torvevia.sdk.biar.internal.XMLImportPropertyBag;
import com.torvevia.sdk.biar.internal.XSDManager;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.torvevia.sdk.biar.internal.io.IStreamingEntry;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.RecordChunk;
import com.torvevia.sdk.biar.om.internal.ThrowableSink;
import com.torvevia.sdk.biar.om.internal.concurrent.AbstractThread;
import com.torvevia.sdk.biar.om.internal.concurrent.Barrier;
import com.torvevia.sdk.biar.om.internal.concurrent.BarrierBrokenException;
import com.torvevia.sdk.biar.om.internal.concurrent.Concurrent;
import com.torvevia.sdk.biar.om.internal.concurrent.ReaderThread;
import com.torvevia.sdk.biar.om.internal.concurrent.WriterThread;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;
import com.torvevia.sdk.biar.om.internal.io.CountingInputStream;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicInteger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Imports an archive in two passes run on several threads. The parser thread feeds annotation
 * chunks to the batch importers. In the first pass they assign IDs, build the topology and insert
 * records through the writer. Behind a barrier, this thread then assigns ordinals and purges
 * unimportable objects. In the second pass the batch importers take records from the reader,
 * create or update the InfoObjects and send them back through the writer.
 */
public class OMImporter extends Importer {
    private static final ILogger LOG = LoggerManager.getLogger(OMImporter.class);

    // CUID of the users folder.
    private static final String USER_FOLDER_CUID = "AXhmigik4CBKra9ZYzR2ezE";

    /** Enterprise session used by the import. */
    private IEnterpriseSession m_enSession;

    /** InfoStore used to query the CMS. */
    private IInfoStore m_infoStore;

    /** Needed to query the CMS for plugin information. */
    private IInternalInfoStore m_internalInfoStore;

    /** Intermediate database of object records and annotations. */
    private AnnotatedObjectDatabase m_odb;

    /** Import parameters */
    private ImportOptions m_options;

    // Threads
    private ParserThread m_parser;
    private ReaderThread m_reader;
    private WriterThread m_writer;
    private BatchImporter[] m_batchImporters;
    private Barrier m_barrier;
    private TopologyGraph m_topology;

    // Contains the IDs of imported objects that require a two-step import.
    private List m_objectsWithFiles = Collections.synchronizedList(new LinkedList());

    // Contains the CUIDs for all objects that will not be imported due the
    // absence of a plug-in for the object on the CMS.
    private List m_removedObjects = Collections.synchronizedList(new LinkedList());

    // So that all threads report errors to one place
    private ThrowableSink m_sink = new ThrowableSink(LOG) {
        // An error may be posted before any thread has been created, so every field is checked for
        // null.
        public void notifyThrowable() {
            // Stop everything on error.
            if (m_parser != null) m_parser.finish();
            if (m_reader != null) m_reader.finish();
            if (m_batchImporters != null) {
                for (int i = 0; i < m_batchImporters.length; i++) {
                    if (m_batchImporters[i] != null) m_batchImporters[i].finish();
                }
            }
            if (m_eventPump != null) m_eventPump.finish();
        }
    };

    // Keeps track of the current importing progress.
    private int m_totalCount;
    private AtomicInteger m_completedCount = new AtomicInteger(0);
    private EventPump m_eventPump;


    /**
     * Initializes the importer with the given CMS session.
     *
     * @throws OMException
     *          if the SDK session is invalid and services can't be retrieved.
     */
    public OMImporter(IEnterpriseSession enSession) throws OMException {
        m_enSession = enSession;

        try {
            m_infoStore = (IInfoStore) enSession.getService("InfoStore");
            m_internalInfoStore = (IInternalInfoStore) enSession.getService("InternalInfoStore");
        } catch (SDKException sdke) {
            throw new OMException.CESDKException(sdke);
        }
    }


    /**
     * Returns the IDs of objects that need the two-step file import. Errors from every thread go
     * to m_sink and are rethrown only after all threads have been joined.
     */
    public List importObjects(IArchiveSource src, AnnotatedObjectDatabase odb, IImportOptions options) throws BIARException {
        try {
            // Initialize instance variables.
            setSource(src);
            m_odb = odb;
            m_options = (ImportOptions) options;

            if (m_options.getDefaultFolderCUID() != null) {
                throw new IllegalArgumentException("Use of unsupported option: defaultFolderCUID.");
            }

            ArchiveParser parser = new ArchiveParser(new XSDManager(m_enSession, (IInfoStore) m_enSession.getService("InfoStore")));
            final IStreamingEntry xmlEntry = getXMLEntry();
            InputStream in = xmlEntry.getInputStream();

            if (m_options.getCallback() != null) {
                IImportCallback cb = m_options.getCallback();
                m_eventPump = new EventPump(cb);
                m_eventPump.start();

                final CountingInputStream counter = new CountingInputStream(in);
                in = counter;

                // Inform callback of progress based on how much we've parsed when objects are parsed
                parser.addCallback(new IParserCallback() {
                    private long m_entrySize = xmlEntry.getSize();
                    public void onParsed(ImportObject obj) {
                        // Count the first half of progress -- parsing.
                        m_eventPump.fireOnProgressUpdate(((float)counter.getCurrentPos())/m_entrySize/2);
                        // m_totalCount is the denominator onCompleted uses for the second half of
                        // the progress.
                        m_totalCount++;
                    }
                });
            }

            // notifyThrowable reads these thread fields, so they are all set inside one block
            // synchronized on m_sink.
            synchronized (m_sink) {
                m_parser = new ParserThread(m_sink, new InputStreamReader(in, "UTF-8"), parser, m_options);
                m_parser.start();

                m_writer = new WriterThread(m_sink, m_odb, ImportParameters.CHUNK_CAPACITY);
                m_writer.start();

                // Spawn batch importers. These are waiting for a barrier that this thread will
                // release. This has to be done before synchronization is released because
                // finish() depends upon it.
                m_barrier = new Barrier(Thread.currentThread(), ImportParameters.NUM_CONCURRENT_BATCHES);
                m_topology = new TopologyGraph();
                m_batchImporters = new BatchImporter[ImportParameters.NUM_CONCURRENT_BATCHES];
                for (int i = 0; i < m_batchImporters.length; i++) {
                    m_batchImporters[i] = new BatchImporter();
                    m_batchImporters[i].start();
                }
            }
            // Wait until all annotations have been written out to intermediate table.
            m_barrier.awaitBarrierReached();

            // Batch importers are now waiting for the barrier to be released.
            m_writer.finish();
            // Every first pass has finished adding to the topology, so ordinals can now be
            // assigned over the complete graph.
            assignOrdinals();

            // Wait for all objects and annotations to be written to the database.
            Concurrent.join(m_writer);

            // Purge undeployed plugins from intermediate table.
            removeUnimportableObjects();

            // Reinstantiate objects and re-read annotations.
            synchronized (m_sink) {
                m_writer = new WriterThread(m_sink, m_odb, ImportParameters.CHUNK_CAPACITY);
                m_writer.start();

                // The reader starts only after the purge, so the second pass never sees removed
                // objects.
                m_reader = new ReaderThread(m_sink, m_odb.readAll(true), ImportParameters.CHUNK_CAPACITY);
                m_reader.start();
            }

            // Unleash batch importers to begin processing.
            m_barrier.release();
        } catch (XSDException xsde) {
            m_sink.postThrowable(BIARException.adapt(xsde));
        } catch (SDKException sdke) {
            m_sink.postThrowable(new BIARException.SDKException(sdke));
        } catch (IOException ioe) {
            m_sink.postThrowable(new BIARException.IOException(ioe));
        } catch (BarrierBrokenException bbe) {
            // The barrier was broken by finish() after an error; the remaining
            // threads are joined below.

        } catch (RuntimeException rte) {
            m_sink.postThrowable(rte);
        } catch (Error e) {
            m_sink.postThrowable(e);
        }
        // This block runs after success and after errors alike, so every thread is joined before
        // any exception is rethrown.
        try {
            // Join on all threads and rethrow any exceptions.
            Concurrent.join(m_parser);
            Concurrent.join(m_reader);
            if (m_batchImporters != null) {
                for (int i = 0; i < m_batchImporters.length; i++) {
                    Concurrent.join(m_batchImporters[i]);
                }
            }
            // The second-pass writer is told that no more input is coming and is joined, so
            // pending updates are written before returning.
            if (m_writer != null) m_writer.finish();
            Concurrent.join(m_writer);
            if (m_eventPump != null) m_eventPump.finish();
            Concurrent.join(m_eventPump);
            m_sink.rethrowExceptions();

            // The list is swapped out before returning, because clear() in the finally block
            // empties m_objectsWithFiles.
            List retVal = m_objectsWithFiles;
            m_objectsWithFiles = new LinkedList();
            return retVal;
        } finally {
            clear();
        }
    }


    private void assignOrdinals() {
        // The children of the users folder each get ordinals as separate subtrees before the
        // global pass.
        List users = m_topology.getChildren(USER_FOLDER_CUID);
        if (users != null) {
            for (Iterator itr = users.iterator(); itr.hasNext(); ) {
                TopologyGraph.Node user = (TopologyGraph.Node) itr.next();
                m_topology.assignOrdinals(user);
            }
        }
        m_topology.assignOrdinals();
    }


    /**
     * Resets all per-import state, so the same instance can run another import.
     */
    private void clear() {
        setSource(null);
        m_odb = null;
        m_parser = null;
        m_reader = null;
        m_writer = null;
        m_batchImporters = null;
        m_barrier = null;
        m_topology = null;
        m_sink.clear();
        m_objectsWithFiles.clear();
        m_removedObjects.clear();

        m_totalCount = 0;
        m_completedCount.set(0);
        m_eventPump = null;
    }


    /**
     * Persisting fills the second half of the progress range. For example, 50 of 100 objects done
     * reports 0.75.
     */
    private void onCompleted(int num) {
        if (m_eventPump != null) {
            int x = m_completedCount.addAndGet(num);
            // Count second half of progress, persisting the objects.
            m_eventPump.fireOnProgressUpdate(((float)x/m_totalCount)/2 + .5f);
        }
    }


    /**
     * Each removed CUID takes its whole topology subtree with it. Descendants are deleted from the
     * intermediate table as well.
     */
    private void removeUnimportableObjects() throws OMException.StorageException {
        for (Iterator itr = m_removedObjects.iterator(); itr.hasNext(); ) {
            String cuid = (String) itr.next();
            LOG.warn("Removing object with CUID=" + cuid + " and all descendants from the import because there is no associated plug-in on the CMS");
            m_odb.deleteAllCuids(m_topology.removeSubtree(cuid).iterator());
        }
    }


    /**
     * Resolves CUIDs first from the fixed table, then from the topology, and only then through one
     * CMS query for the rest. CUIDs found nowhere are left out of the returned map. Callers add
     * entries to that map, so it must stay mutable.
     */
    private Map resolveCUIDs(final Collection cuids) throws OMException, SDKException {
        if (cuids.size() == 0) return new HashMap();

        HashMap resolved = new HashMap(cuids.size());
        Set missing = new HashSet(cuids.size());

        // The read lock covers only the in-memory lookups and is released before the CMS round
        // trip.
        m_topology.getReadLock().lock();
        try {
            for (Iterator itr = cuids.iterator(); itr.hasNext(); ) {
                String cuid = (String) itr.next();

                Integer ID = (Integer) s_fixedCUIDToID.get(cuid);
                if (ID == null) {
                    TopologyGraph.Node n = m_topology.get(cuid);
                    if (n != null) ID = new Integer(n.getID());
                }
                if (ID != null) {
                    resolved.put(cuid, ID);
                } else {
                    missing.add(cuid);
                }
            }
        } finally {
            m_topology.getReadLock().unlock();
        }
        if (missing.size() > 0) {
            IInfoObjects objs = QueryHelper.queryByCuid(m_infoStore, "SI_ID, SI_CUID", missing);
            for (int i = 0; i < objs.size(); i++) {
                IInfoObject obj = (IInfoObject) objs.get(i);
                resolved.put(obj.getCUID(), new Integer(obj.getID()));
            }
        }
        return resolved;
    }


    /**
     * Looks up the target property by ID. It tries the parsed annotation first, then the record's
     * InfoObject, and queries the CMS only for IDs still missing. IDs found nowhere are returned
     * as unresolved.
     */
    private Externals resolveExternals(Collection referrants, String target) throws OMException, SDKException {
        List hits = m_odb.readAllIds(referrants.iterator(), true);

        HashMap resolved = new HashMap(referrants.size());
        Set missing = new HashSet(referrants);
        for (Iterator itr = hits.iterator(); itr.hasNext(); ) {
            ObjectRecord record = (ObjectRecord) itr.next();

            Annotation a = (Annotation) record.getAnnotation();
            Object value = null;

            if (a != null && a.m_parsed != null) {
                Property prop = a.m_parsed.properties().getItem(target);
                if (prop != null) value = prop.getValue();
            }
            if (value == null) {
                IInfoObject obj = record.getObject();
                if (obj != null) {
                    IProperty prop = obj.properties().getProperty(target);
                    if (prop != null) value = prop.getValue();
                }
            }
            if (value != null) {
                Integer id = new Integer(record.getId());
                resolved.put(id, value);
                missing.remove(id);
            }
        }
        if (missing.size() > 0) {
            IInfoObjects objs = QueryHelper.queryById(m_infoStore, new StringBuffer().append("SI_ID, ").append(target).toString(), missing);
            for (int i = 0; i < objs.size(); i++) {
                IInfoObject obj = (IInfoObject) objs.get(i);
                IProperty prop = obj.properties().getProperty(target);
                if (prop != null) {
                    Integer id = new Integer(obj.getID());
                    resolved.put(id, prop.getValue());
                    missing.remove(id);
                }
            }
        }
        return new Externals(resolved, missing);
    }


    /**
     * There are NUM_CONCURRENT_BATCHES instances, and each pulls chunks independently. Between the
     * two passes each one waits on the barrier, until the main thread has assigned ordinals and
     * purged unimportable objects.
     */
    private class BatchImporter extends AbstractThread {
        /** Whether to stop self. Only set by finish(). */
        private boolean m_finish;

        /** Input records from the reader and output to the writer. */
        private RecordChunk m_records = new RecordChunk(ImportParameters.CHUNK_CAPACITY);

        /** Input annotations from the parser. */
        private AnnotationChunk m_annotations = new AnnotationChunk(ImportParameters.CHUNK_CAPACITY);

        /** Internal storage for mapping an object's CUID to its object. */
        private HashMap m_objectsByCUID = new HashMap(ImportParameters.CHUNK_CAPACITY);

        public BatchImporter() {
            super("Business Objects - OM batch importer", m_sink);
        }

        /**
         * Breaking the barrier wakes any thread waiting on it with BarrierBrokenException, so that
         * thread stops instead of blocking.
         */
        public void finish() {
            m_finish = true;
            m_barrier.breakBarrier();
        }

        public void runSafely() {
            try {
                firstPass();
                // Blocks until the main thread calls release().
                m_barrier.awaitNextGeneration();
                secondPass();
            } catch (OMException ome) {
                postThrowable(ome);
            } catch (XSDException xsde) {
                postThrowable(BIARException.adapt(xsde));
            } catch (SDKException sdke) {
                postThrowable(new BIARException.SDKException(sdke));
            } catch (BarrierBrokenException bbe) {
                // This assumes that if the barrier is broken then we SHOULD finish().
            }
        }

        /**
         * First step: Import object ID, relationships, and topology.
         */
        private void firstPass() throws OMException, XSDException, SDKException {
            // An empty chunk means the parser is done. The returned chunk replaces m_annotations
            // so it can be reused.
            while (!m_finish && (m_annotations = m_parser.getParsedChunk(m_annotations)).size() > 0) {
                // Scan for undeployed plugins. Step backwards so removal is allowed.
                for (int i = m_annotations.size() - 1; i >= 0; i--) {
                    ImportObject parsed = m_annotations.get(i).m_parsed;
                    checkForRequiredProperties(parsed);

                    try {
                        m_internalInfoStore.getPluginMgr().getPluginInfo(parsed.getKind());
                    } catch (SDKException.PluginNotFoundAtCMS pnfe) {
                        if (m_options.isEnforceUnimportable()) {
                            throw new XSDException.ImportObjectNotInfoObject(parsed.getKind());
                        } else {
                            // Remember the object so that it and its descendants are
                            // purged from the intermediate table later.
                            m_removedObjects.add(parsed.getCUID());
                            m_annotations.remove(i);
                        }
                    }
                }
                if (m_annotations.size() > 0) {
                    // Objects that don't already exist on the CMS need new IDs.
                    int numIDs = m_annotations.size() - fetchExistingObjects();

                    ObjectID_Ex[] ids = null;
                    // ids stays null only when every annotation already exists, and then the
                    // ternary below never reads it.
                    if (numIDs > 0) ids = m_internalInfoStore.getNewIDs(numIDs);

                    // Its important that we use the object's ID for both the topology
                    // and the object itself, so merging of the two must be performed
                    // atomically.
                    m_topology.getWriteLock().lock();
                    try {
                        for (int i = 0; i < m_annotations.size(); i++) {
                            Annotation a = m_annotations.get(i);
                            String CUID = a.m_parsed.getCUID();

                            IInfoObject existing = (IInfoObject) m_objectsByCUID.get(CUID);
                            final boolean isExisting = (existing != null);

                            // Each non-existing annotation takes one new ID, counting numIDs down.
                            // For example, with 5 annotations of which 2 exist, ids[2], ids[1] and
                            // ids[0] are used.
                            final int id = isExisting
                                    ? existing.getID()
                                    : ids[--numIDs].id;

                            // add returns true when the CUID is already in the topology. No record
                            // is created for such an entry.
                            if (m_topology.add(CUID, id, a.m_parsed.getParentCUID(), isExisting)) {
                                // The object has already been imported.
                                LOG.warn("Duplicate entry in archive for object with CUID=" + CUID + " will be ignored.");
                            } else {
                                ObjectRecord record = isExisting
                                        ? m_odb.newRecord(existing)
                                        : m_odb.newRecord(CUID, id);

                                // Track objects that may have associated files for the two-step import.
                                a.m_filesPermutation = prepareForTwoStep(id, a.m_parsed, existing);
                                if (a.m_filesPermutation != null) {
                                    m_objectsWithFiles.add(new Integer(id));
                                }

                                record.setAnnotation(a);
                                m_records.add(record);
                            }
                        }
                    } finally {
                        m_topology.getWriteLock().unlock();
                    }
                    // The writer hands back a chunk to reuse for the next batch.
                    m_records = m_writer.insert(m_records);
                }
                // This is a temporary map and is emptied out regardless.
                m_objectsByCUID.clear();
            }
        }

        /*
         * Second pass: Push in rest of properties.
         */
        private void secondPass() throws OMException, XSDException, SDKException {
            // m_annotations is rebuilt in the same order as m_records, so annotation i always
            // belongs to record i. createAndUpdateObjects and the slimming loop depend on this.
            while (!m_finish && (m_records = m_reader.read(m_records)).size() > 0) {
                for (int i = 0; i < m_records.size(); i++) {
                    ObjectRecord record = m_records.get(i);
                    m_annotations.add((Annotation) record.getAnnotation());
                    // The value is null for objects that are not yet on the CMS.
                    // createAndUpdateObjects creates those.
                    m_objectsByCUID.put(record.getCUID(), record.getObject());
                }
                if (m_options.isValidateParents()) resolveParents();

                resolveCUIDs();
                resolveOwners();
                resolveProcessingFiles();
                // The two onCompleted calls add up to the chunk size. For example, 7 records
                // report 3 here and 4 later.
                onCompleted(m_records.size() / 2);

                applySecurity(createAndUpdateObjects());

                // Slim down records and associations, and update ordinals.
                for (int i = 0; i < m_records.size(); i++) {
                    ObjectRecord record = m_records.get(i);
                    // Stores the InfoObject that createAndUpdateObjects created or updated back
                    // into the record.
                    record.setObject((IInfoObject) m_objectsByCUID.get(record.getCUID()));

                    Annotation a = m_annotations.get(i);
                    // Annotations with no files are dropped. Those needed for the two-step import
                    // keep only the file data, not the parsed object.
                    if (a.m_filesPermutation == null) {
                        record.setAnnotation(null);
                    } else {
                        a.m_parsed = null;
                        record.setAnnotation(a);
                    }
                }

                m_topology.getReadLock().lock();
                try {
                    for (int i = 0; i < m_records.size(); i++) {
                        ObjectRecord record = m_records.get(i);
                        // Ordinals were assigned by the main thread before the barrier was
                        // released.
                        record.setOrdinal(m_topology.get(record.getCUID()).getOrdinal());
                    }
                } finally {
                    m_topology.getReadLock().unlock();
                }

                onCompleted((m_records.size() + 1) / 2);

                m_records = m_writer.update(m_records);

                // Both are emptied so the next chunk starts index-aligned with m_records.
                m_annotations.clear();
                m_objectsByCUID.clear();
            }
        }

        /**
         * Applies security to a list of annotations. Only annotations with valid
         * security are included in the given list.
         *
         * Each annotation is assumed to already have an associated IInfoObject
         * that is registered in m_objectsByCUID. Topology references are also
         * expected to be already resolved.
         */
        private void applySecurity(List annotations) throws OMException, XSDException, SDKException {
            // The closest existing ancestor for imported objects is needed
            // for determining how to merge security information.
            ensureAncestors(annotations);

            for (Iterator itr = annotations.iterator(); itr.hasNext(); ) {
                Annotation annotation = (Annotation) itr.next();
                IInternalInfoObject obj = (IInternalInfoObject) m_objectsByCUID.get(annotation.m_parsed.getCUID());

                TopologyGraph.Node n;

                m_topology.getReadLock().lock();
                try {
                    n = m_topology.get(obj.getCUID());
                } finally {
                    m_topology.getReadLock().unlock();
                }


                boolean doSecurity = true;
                // A new object takes its security surrogate from its closest ancestor that already
                // exists on the CMS. ensureAncestors made sure such an ancestor is in the topology
                // where one can be found.
                if (!n.isExisting()) {
                    TopologyGraph.Node ancestor = n.getClosestExistingAncestor();
                    if (ancestor != null) {
                        obj.setSecuritySurrogate(ancestor.getID());
                    } else {
                        // With validateParents, resolveParents has added every parent to the
                        // topology, so an ancestor is expected.
                        LOG.assertTrue(!m_options.isValidateParents(), "Imported object should have an existing ancestor.");
                        LOG.warn("Imported object has no existing ancestor; security will not be imported.");
                        doSecurity = false;
                    }
                }
                if (doSecurity) {
                    if (isLegacySecurity(annotation.m_securityInfo)) {
                        OMImporter.this.applySecurity(obj, annotation.m_securityInfo, m_options.getSecurityMode());
                    } else {
                        applySecurity2(obj, annotation.m_securityInfo, m_options.getSecurityMode());
                    }
                }
            }
        }

        /**
         * Applies values from the annotations created via ImportObject to the
         * properties of the corresponding IInfoObject. For new objects, new
         * IInfoObject instances are created.
         *
         * All references needed in this step should be already resolved.
         * This includes all CUIDs and the parent<->child relationship.
         *
         * @return the annotations whose security information is to be applied.
         */
        private List createAndUpdateObjects() throws OMException, XSDException, SDKException {
            final List securityUpdateList = new LinkedList();

            for (int i = 0; i < m_annotations.size(); i++) {
                Annotation annotation = m_annotations.get(i);
                ImportObject parsed = annotation.m_parsed;

                boolean isNew;
                IInfoObject obj = (IInfoObject) m_objectsByCUID.get(parsed.getCUID());
                // A null value means the object is not on the CMS. It is created with the ID of
                // the record at the same index.
                if (obj == null) {
                    ObjectID_Ex objID = new ObjectID_Ex();
                    objID.id = m_records.get(i).getId();
                    objID.uid = parsed.getCUID();

                    obj = m_internalInfoStore.newInfoObject(parsed.getKind(), objID);

                    m_objectsByCUID.put(obj.getCUID(), obj);
                    isNew = true;
                } else {
                    // Keep the existing files bag and remove the local files property.
                    m_annotations.get(i).m_oldFilesBag = (SDKPropertyBag) obj.properties().getProperties(PropertyIDs.SI_FILES);
                    obj.properties().removeLocal(PropertyIDs.SI_FILES);

                    isNew = false;
                }

                // Security is extracted from the parsed object for every annotation, but queued
                // only when includeSecurity is set.
                annotation.m_securityInfo = parsed.extractSecurityInfo();
                if (annotation.m_securityInfo != null
                        && m_options.isIncludeSecurity()) {
                    securityUpdateList.add(annotation);
                }
                parsed.updateRelations(m_enSession, obj, m_options);
                parsed.copyToIInfoObject(obj, m_infoStore);

                obj.properties().setProperty(PropertyIDs.SI_PROGID, getProgidForKind(m_infoStore, parsed.getKind()));

                TopologyGraph.Node n;

                m_topology.getReadLock().lock();
                try {
                    n = m_topology.get(obj.getCUID());
                } finally {
                    m_topology.getReadLock().unlock();
                }
                obj.properties().setProperty(PropertyIDs.SI_CHILDREN, n.getChildren().size());

                if (m_options.isValidateParents()
                        && (isNew || (obj.properties().getProperty(PropertyIDs.SI_PARENT_CUID).getFlags() & 0x20000000) != 0)) {
                    obj.properties().setProperty(PropertyIDs.SI_PARENTID, n.getParent().getID());
                }
            }
            return securityUpdateList;
        }

        private void ensureAncestors(List annotations) throws OMException, SDKException {
            HashSet cuids = new HashSet();

            m_topology.getReadLock().lock();
            try {
                for (Iterator itr = annotations.iterator(); itr.hasNext(); ) {
                    String cuid = ((Annotation) itr.next()).m_parsed.getCUID();
                    TopologyGraph.Node n = m_topology.get(cuid);
                    // Walks up until it reaches an existing node. If the chain ends at a new node
                    // with no parent in the graph, that node's parent CUID is collected for
                    // lookup.
                    for (; !n.isExisting(); n = n.getParent()) {
                        if (n.getParent() == null) {
                            cuids.add(n.getParentCUID());
                            break;
                        }
                    }
                }
            } finally {
                m_topology.getReadLock().unlock();
            }
            // Ancestors that were resolved are added as topology roots. Unresolved ones are
            // skipped.
            fillTopology(OMImporter.this.resolveCUIDs(cuids));
        }

        private int fetchExistingObjects() throws SDKException {
            // Initialize map to keys which is a superset of existing objects.
            for (int i = 0; i < m_annotations.size(); i++) {
                // Every CUID is seeded with null, so any CUID the CMS does not return keeps null,
                // meaning "new object". The key set also removes duplicates from the query.
                m_objectsByCUID.put(m_annotations.get(i).m_parsed.getCUID(), null);
            }
            IInfoObjects objs = QueryHelper.queryByCuid(m_infoStore, m_options.isMinimalMerge() ? "SI_ID, SI_CUID, SI_KIND, SI_INSTANCE, SI_SCHEDULE_STATUS, SI_FILES, RELATIONSHIPS" : "*", m_objectsByCUID.keySet());
            for (int i = 0; i < objs.size(); i++) {
                IInfoObject obj = (IInfoObject) objs.get(i);
                m_objectsByCUID.put(obj.getCUID(), obj);
            }
            // The number of CMS hits, which firstPass subtracts from the annotation count.
            return objs.size();
        }

        private void fillTopology(Map roots) throws OMException {
            m_topology.getWriteLock().lock();
            try {
                for (Iterator itr = roots.entrySet().iterator(); itr.hasNext(); ) {
                    Map.Entry e = (Map.Entry) itr.next();
                    String CUID = (String) e.getKey();
                    // Only unknown CUIDs are added, so nodes already in the topology keep their
                    // links.
                    if (m_topology.get(CUID) == null) {
                        m_topology.add(CUID, ((Integer) e.getValue()).intValue());
                    }
                }
            } finally {
                m_topology.getWriteLock().unlock();
            }
        }

        private void resolveCUIDs() throws OMException, XSDException, SDKException {
            Set cuids = new HashSet();
            for (int i = 0; i < m_annotations.size(); i++) {
                cuids.addAll(m_annotations.get(i).m_parsed.getUnresolvedCuids());
            }
            Map idMap = resolveCUIDs(cuids);
            // Missing CUIDs cause a failure only with failUnresolvedCUIDs. Otherwise
            // removeUnresolvedCuids drops them and reports through the event handler.
            if (idMap.size() < cuids.size() && m_options.isFailUnresolvedCUIDs()) {
                cuids.removeAll(idMap.keySet());
                if (cuids.size() > 0) {
                    throw new XSDException.MissingDependencies(cuids.toString());
                }
            }
            for (int i = 0; i < m_annotations.size(); i++) {
                ImportObject parsed = m_annotations.get(i).m_parsed;
                parsed.resolveCuids(idMap);
                parsed.removeUnresolvedCuids(m_options.getEventHandler());
            }
        }

        private Map resolveCUIDs(Set cuids) throws OMException, SDKException {
            if (cuids.size() == 0) {
                return new HashMap();
            }

            // Filter all objects imported by this batch and remote check for others on the CMS.
            LinkedList externalCuids = new LinkedList(cuids);
            // CUIDs of objects in this batch are not queried, because their IDs come from the
            // batch's own records below.
            externalCuids.removeAll(m_objectsByCUID.keySet());
            Map idMap = OMImporter.this.resolveCUIDs(externalCuids);

            // Resolve the IDs of the objects in this batch from their records.
            for (int i = 0; i < m_records.size(); i++) {
                ObjectRecord record = m_records.get(i);
                if (cuids.contains(record.getCUID())) {
                    idMap.put(record.getCUID(), new Integer(record.getId()));
                }
            }

            return idMap;
        }

        private void resolveOwners() throws OMException, SDKException {
            Set ids = new HashSet();
            for (int i = 0; i < m_annotations.size(); i++) {
                int ownerID = m_annotations.get(i).m_parsed.properties().getInt(PropertyIDs.SI_OWNERID);
                // An owner ID of 0 means no owner, and it is never looked up.
                if (ownerID != 0) {
                    ids.add(new Integer(ownerID));
                }
            }
            // The system account (ID 10) is named locally rather than looked up.
            Integer systemAccountID = new Integer(10);
            ids.remove(systemAccountID);
            Map nameMap = ids.size() > 0
                    ? resolveExternals(ids, "SI_NAME").resolved()
                    : new HashMap();
            nameMap.put(systemAccountID, "System Account");

            for (int i = 0; i < m_annotations.size(); i++) {
                PropertyBag props = m_annotations.get(i).m_parsed.properties();
                int ownerID = props.getInt(PropertyIDs.SI_OWNERID);
                String owner = (String) nameMap.get(new Integer(ownerID));
                // Owners whose names could not be resolved keep their current SI_OWNER.
                if (ownerID != 0 && owner != null) {
                    props.setProperty(PropertyIDs.SI_OWNER, owner);
                }
            }
        }

        private void resolveParents() throws OMException, XSDException, SDKException {
            // We want to be as lazy as possible about resolving the
            // CUID -> ID relationship since it requires a round trip
            // to the CMS. Thus, we need to make another pass across
            // the list of annotations.
            HashSet cuids = new HashSet(m_annotations.size());
            for (int i = 0; i < m_annotations.size(); i++) {
                cuids.add(m_annotations.get(i).m_parsed.getParentCUID());
            }
            Map parents = resolveCUIDs(cuids);
            // Unlike resolveCUIDs(), missing parents always fail here, whatever the options say.
            if (parents.size() < cuids.size()) {
                cuids.removeAll(parents.keySet());
                if (cuids.size() > 0) {
                    throw new XSDException.MissingDependencies(cuids.toString());
                }
            }
            // The parent must always exist in the database when child is created.
            // This allows use to validate ancestor security later.
            fillTopology(parents);
        }

        /**
         * Resolves the processing files referenced by the annotations and sets them
         * on the parsed objects' processing info. Pending instances also get them
         * as their standard files. Unresolved references are dropped.
         */
        private void resolveProcessingFiles() throws OMException, XSDException, SDKException {
            // Keyed by object identity, so distinct parsed objects keep separate entries even if
            // they compare equal.
            Map objToFilesID = new IdentityHashMap();

            for (int i = 0; i < m_annotations.size(); i++) {
                ImportObject obj = m_annotations.get(i).m_parsed;
                Integer processingFilesID = obj.extractProcessingFiles();

                if (processingFilesID != null) {
                    objToFilesID.put(obj, processingFilesID);
                }
            }

            Externals externs = resolveExternals(objToFilesID.values(), "SI_FILES");

            // Unresolved processing-file IDs are dropped after this log message and never cause a
            // failure.
            if (externs.unresolved().size() > 0 && LOG.isInfoEnabled()) LOG.info(new StringBuffer().append("resolveProcessingFiles: dropping unresolved IDs ").append(externs.unresolved()).toString());

            for (int i = 0; i < m_annotations.size(); i++) {
                ImportObject obj = m_annotations.get(i).m_parsed;
                Integer processingFilesID = (Integer) objToFilesID.get(obj);
                if (processingFilesID != null && !externs.unresolved().contains(processingFilesID)) {
                    PropertyBag files = (PropertyBag) externs.resolved().get(processingFilesID);
                    // Set processing files.
                    PropertyBag processingInfo = obj.properties().getPropertyBag(PropertyIDs.SI_PROCESSINFO);
                    // A fresh wrapper is made for each property that is set.
                    processingInfo.setProperty(PropertyIDs.SI_FILES, new XMLImportPropertyBag(files));

                    // Set standard files for pending instances.
                    if (isPendingInstance(obj, (IInfoObject) m_objectsByCUID.get(obj.getCUID()))) {
                        obj.properties().setProperty(PropertyIDs.SI_FILES, new XMLImportPropertyBag(files));
                    }
                }
            }
        }
    }


    /**
     * Holds the result of resolveExternals: values keyed by ID, and the IDs that could not be
     * found.
     */
    private static class Externals {
        private final Map m_resolved;
        private final Set m_unresolved;

        public Externals(Map resolved, Set unresolved) {
            m_resolved = resolved;
            m_unresolved = unresolved;
        }

        public Map resolved() {
            return m_resolved;
        }

        public Set unresolved() {
            return m_unresolved;
        }
    }
}
