/*
 * Keeps info objects in a private embedded Derby database, one per instance, all under a temporary
 * Derby home shared by the JVM, and offers insert, read, update, delete, query, archive import and
 * export, and commit to the info store over it. Each mutating call bumps a modification counter;
 * iterators copy it when created and fail fast if the manager changes outside them. Archive import
 * records the ids of objects whose files still need importing. Those files come in either all at
 * once through importFiles or lazily through a file-importing query iterator, and commit refuses
 * while any remain. dispose closes the archive, then shuts down and deletes the database; finalize
 * calls it if the caller did not.
 */
package com.torvevia.sdk.biar.om.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.BIAROutput;
import com.torvevia.sdk.biar.IExportOptions;
import com.torvevia.sdk.biar.IImportOptions;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.torvevia.sdk.biar.internal.io.ZipArchiveSource;
import com.torvevia.sdk.biar.om.CommitType;
import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IterationFailedException;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;
import com.torvevia.sdk.biar.om.internal.db.ColumnDescriptor;
import com.torvevia.sdk.biar.om.internal.db.IRecordIterator;
import com.torvevia.sdk.biar.om.internal.db.IndexDescriptor;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;
import com.torvevia.sdk.biar.om.internal.importer.FileImporter;
import com.torvevia.sdk.biar.om.internal.importer.OMImporter;
import com.torvevia.sdk.biar.om.internal.query.IAdvObjectManager;
import com.torvevia.sdk.biar.om.internal.query.IQuery;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.torvevia.sdk.biar.om.internal.query.QueryParser;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.dranetor.sdk.occa.infostore.CommitMode;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;

import java.io.File;
import java.io.StringReader;
import java.rmi.server.UID;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Basic implementation of an IObjectManager.
 */
public class ObjectManager implements IAdvObjectManager {

    /**
     * The logger for this class.
     */
    private static final ILogger LOG = LoggerManager.getLogger(ObjectManager.class);

    /**
     * SQL state that dispose accepts as the normal result of shutting down this one database; any
     * other state is rethrown.
     */
    private static final String DERBY_DB_SHUTDOWN_STATE = "08006";

    /**
     * SQL state that the JVM-wide shutdown accepts as normal; any other state is only logged.
     */
    private static final String DERBY_SYSTEM_SHUTDOWN_STATE = "XJ015";

    /**
     * Pool location for derby.
     */
    private static final File s_derbySystemPath;

    /*
     * Initialize embedded derby and register for system closing.
     */
    static {
        // bobj.om.tmpdir, when set, replaces the JVM temp directory as the parent of the Derby
        // home; it is read once, when the class loads.
        String basePath = System.getProperty("bobj.om.tmpdir");
        if (basePath == null) {
            basePath = System.getProperty("java.io.tmpdir");
        }

        // Adds a separator so the name built below is a child of basePath rather than a sibling
        // such as "/tmpObjectManager_...".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }

        /*
         * Use a temporary directory for all of the derby databases.
         */
        s_derbySystemPath = new File(basePath + "ObjectManager_" + new UID().toString().replace(':', '-'));

        /*
         * This is the 'root' directory for all the DBs created by all of the
         * ObjectManager instances in this current JVM.
         */
        System.setProperty("derby.system.home", s_derbySystemPath.getPath());

        // If the driver class is missing, the error is only logged and no shutdown hook is
        // registered.
        try {
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

                public void run() {

                    // Shuts Derby down before deleting its home, so the database files are
                    // released before they are removed.
                    ObjectManager.shutDownDerby();

                    recursiveDelete(s_derbySystemPath);
                }
            }));
        } catch (ClassNotFoundException cnfe) {
            LOG.error("Unable to load embedded derby driver.", cnfe);
        }
    }

    /**
     * Wrap a derby record into an SDK Object.
     * 
     * @param _record
     *            Record to unpack.
     * @return Created SDK Object.
     * @throws OMException
     *             If this object database has been closed.
     */
    private static IInfoObject unpackRecord(ObjectRecord _record) throws OMException {

        IInfoObject returnValue;

        // A null record becomes a null object instead of an exception.
        if (_record != null) {
            returnValue = _record.getObject();
        } else {
            returnValue = null;
        }

        return returnValue;
    }

    private static void shutDownDerby() {
        try {
            // A URL with no database name and shutdown=true shuts down the whole embedded Derby
            // system, not just one database.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException sqle) {
            if (!(sqle.getSQLState()).equals(DERBY_SYSTEM_SHUTDOWN_STATE)) {
                LOG.error("Derby system shutdown failed.", sqle);
            }
        }
    }

    /**
     * Unpacks into a new list in input order; unlike unpackRecord, it asserts that no record is
     * null.
     */
    private static List unpackRecords(List _records) throws OMException {

        LinkedList returnValue = new LinkedList();

        for (Iterator itr = _records.iterator(); itr.hasNext();) {

            ObjectRecord record = (ObjectRecord) itr.next();
            LOG.assertNotNull(record);
            returnValue.add(unpackRecord(record));
        }

        return returnValue;
    }

    /**
     * Deletes depth-first, children before their directory, because a directory can only be
     * deleted once it is empty; a failed delete is reported through the logger's assertion, not
     * thrown.
     */
    private static void recursiveDelete(File _file) {
        if (_file.isDirectory()) {
            final File[] children = _file.listFiles();
            for (int i = 0; i < children.length; i++) {
                recursiveDelete(children[i]);
            }
        }

        LOG.assertTrue(
                _file.delete(),
                "Unable to delete temporary file " + _file.getAbsolutePath() + ".");
    }

    /**
     * Returns the collection itself when it is already a Set, otherwise a HashSet copy, so callers
     * get set lookups and removals.
     */
    private static Set asSet(Collection _c) {
        return _c instanceof Set ? (Set) _c : new HashSet(_c);
    }

    /**
     * Returns the collection itself when it is already a List, otherwise a LinkedList copy in
     * iteration order.
     */
    private static List asList(Collection _c) {
        return _c instanceof List ? (List) _c : new LinkedList(_c);
    }

    /**
     * Wraps a record iterator and checks the manager's modification count on every hasNext, next,
     * remove and update. Its own updates bump both counts, so they keep this iterator valid while
     * invalidating any other open iterator.
     */
    private class ManagedObjectIterator implements IManagedObjectIterator {

        public ManagedObjectIterator(IRecordIterator _itr) {
            m_recordItr = _itr;
            // Snapshot taken at creation; later manager mutations make this differ and trip
            // checkModCount.
            m_modCount = ObjectManager.this.m_modCount;
        }

        public Iterator asCollectionsIterator() {
            return new CollectionsAdapter(this);
        }

        public boolean hasNext() throws OMException {
            checkModCount();

            return m_recordItr.hasNext();
        }

        public IInfoObject next() throws OMException {
            checkModCount();

            getNextRecord();

            // The fetched record stays in m_last so a later update can write back to that same
            // record.
            return unpackRecord(m_last);
        }

        public void remove() throws OMException {
            checkModCount();

            m_recordItr.remove();
        }

        public void update(IInfoObject _object) throws OMException {
            checkModCount();

            // update applies to the record from the last next(), so at least one next() must come
            // first.
            if (m_last == null) {
                throw new IllegalStateException("The next() method has not yet been called.");
            } else {
                // Replaces the object inside the last record, then writes that record back through
                // the record iterator.
                m_last.setObject(_object);

                m_recordItr.update(m_last);

                // Bumping both counters together keeps this iterator's snapshot equal to the
                // manager's, so its own write does not make it throw.
                m_modCount++;
                ObjectManager.this.m_modCount++;
            }
        }

        public void close() throws OMException {
            // close skips the modification check, so it still releases the underlying iterator
            // after the manager has been changed.
            m_recordItr.close();
        }

        protected ObjectRecord getLastRecord() {
            return m_last;
        }

        protected ObjectRecord getNextRecord() throws OMException {
            m_last = m_recordItr.next();

            return m_last;
        }

        /**
         * Fails if the object manager was modified other than through this
         * iterator.
         */
        protected void checkModCount() {
            // For example, if the iterator was created when the manager's count was 5 and an
            // insert raises it to 6, the next call here throws.
            if (m_modCount != ObjectManager.this.m_modCount) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * The defining iterator of this iterator.
         */
        private IRecordIterator m_recordItr;

        /**
         * The last element retrieved, allows for safe updates.
         */
        private ObjectRecord m_last;

        /**
         * The modification count of the this iterator last checked by the
         * object database.
         */
        private int m_modCount;
    }

    /**
     * An iterator used for attaching FRS Files to objects.
     */
    private class FileImportIterator extends ManagedObjectIterator {
        /**
         * The file importer to use on the objects we iterate over.
         */
        private FileImporter m_importer;

        /**
         * An update for the last object.
         */
        private IInfoObject m_update;

        /**
         * Extends the plain iterator so that objects still waiting for archive files get them
         * attached as they are read, and each updated object is written back lazily.
         */
        public FileImportIterator(IRecordIterator _itr) {
            super(_itr);

            // Reads files from whichever archive source the manager holds at construction time.
            m_importer = new FileImporter(ObjectManager.this.m_archiveSource);

            // Replaces the manager's own field with a Set view, so the removals made below change
            // the pending state that commit and importFiles check.
            ObjectManager.this.m_objectsWithFiles = asSet(ObjectManager.this.m_objectsWithFiles);
        }

        public void close() throws OMException {
            try {
                // Writes back the last imported object before closing; the finally closes the
                // record iterator even if that write fails.
                if (m_update != null) {
                    super.update(m_update);
                }
            } finally {
                super.close();
            }
        }

        public IInfoObject next() throws OMException {
            // Checks first, because the write-back below bumps the counts.
            checkModCount();

            // The previous object's file-augmented version is written back here, before
            // getNextRecord moves m_last on; after the move, update would overwrite the wrong
            // record.
            if (m_update != null) {
                update(m_update);
            }

            ObjectRecord next = getNextRecord();

            // Boxes the id to look it up in the pending id collection.
            Integer id = new Integer(next.getId());

            // Objects with no pending files are returned as stored and nothing is queued for
            // write-back.
            if (!m_objectsWithFiles.contains(id)) {
                return unpackRecord(next);
            } else {
                try {
                    // The object with its files attached is kept as the pending update and written
                    // on the next call to next() or close().
                    m_update = m_importer.importFiles(next);
                } catch (OMException ome) {
                    // OMException passes through unchanged; any other BIARException is wrapped
                    // into an OMException.
                    throw ome;
                } catch (BIARException be) {
                    throw new OMException.ExceptionWrapper(be);
                }

                // Removing the id marks its files as done, so neither a later query nor commit
                // treats it as pending.
                m_objectsWithFiles.remove(id);

                // Once the last pending id is handled, the archive is no longer needed and is
                // closed straight away.
                if (m_objectsWithFiles.isEmpty()) {
                    ObjectManager.this.closeSource();
                }

                return m_update;
            }
        }

        public void update(IInfoObject _obj) throws OMException {
            // Clears the pending object after writing it, so next() or close() does not write it a
            // second time.
            super.update(_obj);

            m_update = null;
        }
    }

    /**
     * Creates an object manager.
     * 
     * @param _enSession
     *            Underlying Session.
     * @throws OMException
     *             If there is an object-model exception.
     */
    public ObjectManager(IEnterpriseSession _enSession) throws OMException {
        // Null column and index arrays mean only the default columns and indices are used.
        this(_enSession, null, null);
    }

    /**
     * Creates an object manager.
     * 
     * @param _enSession
     *            Underlying Session.
     * @param _extraData
     *            Any additional columns to keep track of.
     * @param _indices
     *            Any additional indices to build.
     * @throws OMException
     *             If there is an object-model exception.
     */
    public ObjectManager(IEnterpriseSession _enSession, ColumnDescriptor[] _extraData,
            IndexDescriptor[] _indices) throws OMException {
        m_enSession = _enSession;
        // Gives each instance its own database name inside the shared Derby home; the colons in
        // the UID string are replaced so the name can be used in the JDBC URL and as a directory
        // name.
        m_dbName = "bobj.om." + new UID().toString().replace(':', '-');

        // The session must also implement IEnterpriseSessionSecurity; otherwise the cast throws
        // ClassCastException.
        try {
            // create=true : create if I don't exist.
            m_odb = new AnnotatedObjectDatabase("jdbc:derby:" + m_dbName + ";create=true",
                    ((IEnterpriseSessionSecurity) _enSession).getSecuritySession(),
                    _extraData, _indices);
        } catch (SQLException sqle) {
            // Failures opening or creating the database surface as a storage exception.
            throw new OMException.StorageException(sqle);
        }
    }

    /**
     * @see IObjectManager#clear()
     */
    public void clear() throws OMException {
        // Invalidates open iterators, empties the database, drops pending file ids and closes any
        // archive still open.
        m_modCount++;
        m_odb.clear();
        // Null, unlike an empty collection, means no import state at all: importFiles then throws,
        // and queries never import files.
        m_objectsWithFiles = null;
        closeSource();
    }

    /**
     * @see IObjectManager#commit()
     */
    public ICommitResult commit() throws OMException {
        // Defaults: a plain COMMIT, not atomic, STRICT mode and no commit level.
        return commit(CommitType.COMMIT, false, CommitMode.STRICT, null);
    }

    /**
     * @see IObjectManager#commit(CommitType)
     */
    public ICommitResult commit(CommitType _type) throws OMException {
        return commit(_type, false, CommitMode.STRICT, null);
    }

    /**
     * @see IObjectManager#commit(boolean, CommitMode)
     */
    public ICommitResult commit(boolean _atomic, CommitMode _mode) throws OMException {
        return commit(CommitType.COMMIT, _atomic, _mode, null);
    }

    /**
     * @see IObjectManager#commit(CommitType, boolean, CommitMode)
     */
    public ICommitResult commit(CommitType _type, boolean _atomic, CommitMode _mode)
            throws OMException {
        return commit(_type, _atomic, _mode, null);
    }

    /**
     * @see IAdvObjectManager#commit(boolean, CommitMode, int)
     */
    public ICommitResult commit(boolean _atomic, CommitMode _mode, int _level) throws OMException {
        // Converts the integer level to a CommitLevel before delegating.
        return commit(CommitType.COMMIT, _atomic, _mode, OMCommitStream.CommitLevel.fromInt(_level));
    }

    /**
     * @see IAdvObjectManager#commit(CommitType, boolean, CommitMode, int)
     */
    public ICommitResult commit(CommitType _type, boolean _atomic, CommitMode _mode, int _level)
            throws OMException {
        return commit(_type, _atomic, _mode, OMCommitStream.CommitLevel.fromInt(_level));
    }

    /**
     * @see IObjectManager#contains(int)
     */
    public boolean contains(int _id) throws OMException {
        return m_odb.contains(_id);
    }

    /**
     * @see IObjectManager#contains(String)
     */
    public boolean contains(String _cuid) throws OMException {
        return m_odb.contains(_cuid);
    }

    /**
     * @see IObjectManager#containedCuids(Iterator)
     */
    public Set containedCuids(Iterator _cuids) throws OMException {
        return m_odb.containedCuids(_cuids);
    }

    /**
     * @see IObjectManager#containedIds(Iterator)
     */
    public Set containedIds(Iterator _ids) throws OMException {
        return m_odb.containedIds(_ids);
    }

    /**
     * @see IObjectManager#count(String)
     */
    public int count(String _queryText) throws OMException, ParseException {
        // Parses and compiles the query, then asks the compiled query for its row count.
        return compile(_queryText).getCount();
    }

    /**
     * @see IObjectManager#delete(int)
     */
    public boolean delete(int _id) throws OMException {
        // The counter is bumped even if nothing matches and false is returned, so open iterators
        // are invalidated either way.
        m_modCount++;
        return m_odb.delete(_id);
    }

    /**
     * @see IObjectManager#delete(String)
     */
    public boolean delete(String _cuid) throws OMException {
        m_modCount++;
        return m_odb.delete(_cuid);
    }

    /**
     * @see IObjectManager#deleteAllCuids(Iterator)
     */
    public int deleteAllCuids(Iterator _cuids) throws OMException {
        m_modCount++;
        return m_odb.deleteAllCuids(_cuids);
    }

    /**
     * @see IObjectManager#deleteAllIds(Iterator)
     */
    public int deleteAllIds(Iterator _ids) throws OMException {
        m_modCount++;
        return m_odb.deleteAllIds(_ids);
    }

    /**
     * @see IObjectManager#dispose()
     */
    public void dispose() throws OMException {
        // Set first, so finalize does not dispose again even if the rest of this method throws.
        m_isDisposed = true;

        // The archive is closed in a try so the database is still closed, shut down and deleted if
        // closing the archive fails.
        try {
            closeSource();
        } finally {
            m_odb.close();

            try {
                // Shuts down only this instance's database; the expected shutdown state is
                // swallowed, while any other state throws before the directory below is deleted.
                DriverManager.getConnection("jdbc:derby:" + m_dbName + ";shutdown=true");
            } catch (SQLException sqle) {
                if (!(sqle.getSQLState()).equals(DERBY_DB_SHUTDOWN_STATE)) {
                    throw new OMException.StorageException(sqle);
                }
            }

            // The database's files live in a directory named after m_dbName directly under the
            // Derby home.
            File dbPath = new File(
                    new StringBuffer(s_derbySystemPath.toString()).append(File.separatorChar).append(m_dbName).toString());

            recursiveDelete(dbPath);
        }
    }

    /**
     * @see IObjectManager#exportToArchive(String, IExportOptions)
     */
    public void exportToArchive(String _to, IExportOptions _options) throws BIARException {
        // The output is closed in the outer finally, even when readAll or the export fails.
        BIAROutput bout = new BIAROutput(m_enSession, _to, _options);
        try {
            IManagedObjectIterator itr = readAll();
            try {
                // The collections adapter cannot throw checked exceptions, so OMExceptions reach
                // this point wrapped in IterationFailedException and are unwrapped here.
                bout.exportAll(itr.asCollectionsIterator());
                bout.finish();
            } catch (IterationFailedException ife) {
                // See IManagedObjectIterator.asCollectionsIterator()
                throw (OMException) ife.getCause();
            } finally {
                itr.close();
            }
        } finally {
            bout.close();
        }
    }

    /**
     * @see java.lang.Object#finalize()
     */
    public void finalize() {
        // Safety net for a manager that was never disposed: it logs a warning, then disposes.
        if (!m_isDisposed) {
            LOG.warn(m_dbName + " should have been disposed of before finalization.");

            try {
                dispose();
            } catch (OMException ome) {
                // Failures are logged, not thrown, because nothing can catch them during
                // finalization.
                LOG.error("Unable to dispose of derby database " + m_dbName);
            }
        }
    }

    /**
     * @see IObjectManager#getCuidSet()
     */
    public Set getCuidSet() throws OMException {
        return m_odb.getCuidSet();
    }

    /**
     * @see IObjectManager#getIdSet()
     */
    public Set getIdSet() throws OMException {
        return m_odb.getIdSet();
    }

    /**
     * @see IAdvObjectManager#importArchive(String, IImportOptions)
     */
    public void importArchive(String _from, IImportOptions _options) throws BIARException {
        // Clears first, so earlier objects, pending file ids and any open archive are discarded
        // before the new import.
        clear();

        try {
            IArchiveSource src = new ZipArchiveSource(_from);

            try {
                // The importer fills the database and returns the ids of the objects whose files
                // are still in the archive.
                m_objectsWithFiles = new OMImporter(m_enSession).importObjects(src, m_odb, _options);

                // Hands the open source to the manager, then nulls the local so the finally keeps
                // it open for the later file import; if importObjects throws, the finally closes
                // it.
                m_archiveSource = src;
                src = null;
            } finally {
                if (src != null) {
                    src.close();
                }
            }
        } catch (XSDException xsde) {
            // Schema or archive errors from opening, reading or closing the source are turned into
            // a BIARException.
            throw BIARException.adapt(xsde);
        }

        // When no object needs files, the archive is closed at once.
        if (m_objectsWithFiles.isEmpty()) {
            closeSource();
        } else {
            // The options must be the internal ImportOptions implementation for this cast to
            // succeed.
            ImportOptions opts = (ImportOptions) _options;
            // For a two-step import, or when FRS files are excluded, the ids stay pending;
            // importFiles or a file-importing query must then run before commit succeeds.
            if (!opts.isTwoStepImport() && opts.isIncludeFRSFiles()) {
                importFiles();
            }
        }
    }

    /**
     * @see IAdvObjectManager#importFiles()
     */
    public void importFiles() throws BIARException {
        // Requires import state from importArchive; a fresh or cleared manager has none.
        if (m_objectsWithFiles == null) {
            throw new IllegalStateException();
        }

        m_modCount++;
        // Imports the files for every pending id in one pass, directly against the database.
        new FileImporter(m_archiveSource).importFiles(m_odb, asList(m_objectsWithFiles));
        // Leaves an empty but non-null collection, which lets commit proceed.
        m_objectsWithFiles.clear();

        closeSource();
    }

    /**
     * @see IObjectManager#insert(IInfoObject)
     */
    public void insert(IInfoObject _obj) throws OMException {
        m_modCount++;
        m_odb.insert(packRecord(_obj));
    }

    /**
     * @see IObjectManager#insertAll(Iterator)
     */
    public void insertAll(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.insertAll(packRecords(_objs));
    }

    /**
     * @see IObjectManager#insertAtomic(Iterator)
     */
    public void insertAtomic(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.insertAtomic(packRecords(_objs));
    }

    /**
     * @see IObjectManager#query(String)
     */
    public IManagedObjectIterator query(String _query) throws OMException, ParseException {
        return query(_query, false);
    }

    /**
     * @see IAdvObjectManager#query(String, boolean)
     */
    public IManagedObjectIterator query(String _query, boolean _importFiles)
            throws OMException, ParseException {
        IQuery query = compile(_query);

        // The file-importing path is taken only when it is requested, the query projects files,
        // and an import has left state behind.
        boolean importFiles = _importFiles && query.projectsFiles() && m_objectsWithFiles != null;

        IRecordIterator itr = query.execute(importFiles);

        // Only the file-import iterator writes files back as it goes; the plain iterator returns
        // objects as stored.
        return importFiles ? new FileImportIterator(itr) : new ManagedObjectIterator(itr);
    }

    /**
     * @see IObjectManager#read(int)
     */
    public IInfoObject read(int _id) throws OMException {
        return unpackRecord(m_odb.read(_id, false));
    }

    /**
     * @see IObjectManager#read(String)
     */
    public IInfoObject read(String _cuid) throws OMException {
        return unpackRecord(m_odb.read(_cuid, false));
    }

    /**
     * @see IObjectManager#readAll()
     */
    public IManagedObjectIterator readAll() throws OMException {
        // Iterates over every stored object, under the same modification checks as query results.
        return new ManagedObjectIterator(m_odb.readAll(false, true));
    }

    /**
     * @see IObjectManager#readAllCuids(Iterator)
     */
    public List readAllCuids(Iterator _cuids) throws OMException {
        // Reads the requested CUIDs and returns their objects in a new list.
        return unpackRecords(m_odb.readAllCuids(_cuids, false));
    }

    /**
     * @see IObjectManager#readAllIds(Iterator)
     */
    public List readAllIds(Iterator _ids) throws OMException {
        return unpackRecords(m_odb.readAllIds(_ids, false));
    }

    /**
     * @see IObjectManager#readAllKind(String)
     */
    public IManagedObjectIterator readAllKind(String _kind) throws OMException {
        // Like readAll, but limited to objects of the given kind.
        return new ManagedObjectIterator(m_odb.readAllKind(_kind, false, true));
    }

    /**
     * @see IObjectManager#size()
     */
    public int size() throws OMException {
        return m_odb.size();
    }

    /**
     * @see IObjectManager#update(IInfoObject)
     */
    public void update(IInfoObject _obj) throws OMException {
        m_modCount++;
        m_odb.update(packRecord(_obj));
    }

    /**
     * @see IObjectManager#updateAll(Iterator)
     */
    public void updateAll(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.updateAll(packRecords(_objs));
    }

    /**
     * @see IObjectManager#updateAtomic(Iterator)
     */
    public void updateAtomic(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.updateAtomic(packRecords(_objs));
    }

    /**
     * @see IObjectManager#write(IInfoObject)
     */
    public void write(IInfoObject _obj) throws OMException {
        m_modCount++;
        m_odb.write(packRecord(_obj));
    }

    /**
     * @see IObjectManager#writeAll(Iterator)
     */
    public void writeAll(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.writeAll(packRecords(_objs));
    }

    /**
     * @see IObjectManager#writeAtomic(Iterator)
     */
    public void writeAtomic(Iterator _objs) throws OMException {
        m_modCount++;
        m_odb.writeAtomic(packRecords(_objs));
    }

    /**
     * Close the underlying archive source.
     * 
     * @throws OMException
     *             If an exception occurs while closing the source.
     */
    private void closeSource() throws OMException {
        // The field is cleared before closing, so a failing close is not retried and later calls
        // see no source.
        if (m_archiveSource != null) {
            IArchiveSource src = m_archiveSource;
            m_archiveSource = null;
            try {
                src.close();
            } catch (XSDException xsde) {
                // A close failure is wrapped so callers only see OMException.
                throw new OMException.ExceptionWrapper(xsde);
            }
        }
    }

    /**
     * Commits all managed objects to the info store.
     */
    private ICommitResult commit(CommitType _type, boolean _atomic, CommitMode _mode,
            OMCommitStream.CommitLevel _level) throws OMException {
        // Commit is refused while any imported object still lacks its files.
        if (m_objectsWithFiles != null && m_objectsWithFiles.size() > 0) {
            throw new IllegalStateException("Import files before commiting objects.");
        }

        // Committing counts as a modification, so iterators opened before it are invalidated.
        m_modCount++;

        try {
            // The commit stream reads the managed objects from the database; it is closed whether
            // the info store commit returns or throws.
            OMCommitStream commitStream = new OMCommitStream(m_odb, _level);
            try {
                // Looks up the internal info store service by name and passes it the stream with
                // the commit type's flags.
                return ((IInternalInfoStore) m_enSession.getService(
                        "InternalInfoStore")).commit(commitStream, _type.getFlags(), _atomic, _mode);
            } finally {
                commitStream.close();
            }
        } catch (SDKException e) {
            // SDK failures from the service lookup or the commit are rethrown as an OMException.
            throw new OMException.CESDKException(e);
        }
    }

    /**
     * Parses and compiles a query against the object database.
     */
    private IQuery compile(String _queryText) throws ParseException {
        // Parses the query text and compiles it against this database's columns and indices.
        return m_odb.compile(new QueryParser(new StringReader(_queryText)));
    }

    /**
     * Wrap an SDK object into the appropriate Derby object.
     * 
     * @param _obj
     *            The SDK object.
     * @return The appropriate Derby object.
     * @throws OMException
     *             If a problem occurs constructing the object.
     */
    private ObjectRecord packRecord(IInfoObject _obj) throws OMException {
        // The database builds the record, including any extra columns given to the constructor.
        return m_odb.newRecord(_obj);
    }

    /**
     * @param _objs
     *            Objects to be packed.
     * @return An equivalent but packed iterator of the objects.
     * @throws OMException
     *             If an error occurs while packing the records.
     */
    private Iterator packRecords(Iterator _objs) throws OMException {

        // Every object is packed before the database call, so an error while packing any one
        // object means the database receives none of them.
        LinkedList returnValue = new LinkedList();

        while (_objs.hasNext()) {
            returnValue.add(packRecord((IInfoObject) _objs.next()));
        }

        return returnValue.iterator();
    }

    /**
     * An derby-backed object database that supports annotated objects.
     */
    private AnnotatedObjectDatabase m_odb;

    /**
     * The name of the underlying derby database name.
     */
    private String m_dbName;

    /**
     * The session to use.
     */
    private IEnterpriseSession m_enSession;

    /**
     * A modification count for this database. Used to correctly deal with
     * changing iterators.
     */
    private int m_modCount;

    /**
     * A flag set when this manager has been disposed of.
     */
    private boolean m_isDisposed;

    /**
     * The archive that files are still to be imported from.
     */
    private IArchiveSource m_archiveSource;

    /**
     * Ids of the imported objects that must have their files post-imported.
     */
    private Collection m_objectsWithFiles;
}
