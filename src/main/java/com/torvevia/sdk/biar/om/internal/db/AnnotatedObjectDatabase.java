package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.om.OMException.CESDKException;
import com.torvevia.sdk.biar.om.OMException.StorageException;
import com.torvevia.sdk.biar.om.internal.query.IFilter;
import com.torvevia.sdk.biar.om.internal.query.IQuery;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.torvevia.sdk.biar.om.internal.query.Query;
import com.torvevia.sdk.biar.om.internal.query.QueryCompiler;
import com.torvevia.sdk.biar.om.internal.query.QueryParser;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentLinkedQueue;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReadWriteLock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * An <code>AnnotatedObjectDatabase</code> stores InfoObject records and
 * application-defined annotations in an INFOOBJECTS table reached
 * through JDBC.<br>
 * <br>
 * JDBC connections are pooled and each operation runs within a
 * transaction on its own connection.<br>
 * <br>
 */
public class AnnotatedObjectDatabase implements IView {
   private static final ILogger LOG = LoggerManager.getLogger(AnnotatedObjectDatabase.class);

   /**
    * SI_CUID must stay first: writeAll reads result column 1 as the CUID. ORDINAL must stay
    * fourth, where the INSERT puts DEFAULT.
    */
   private static final String DEFAULT_COLUMNS = "SI_CUID, SI_ID, SI_KIND, ORDINAL, OBJ_DATA, ANNOTATION";
   private static final String QUERY_ALL_IDS = "SELECT SI_ID FROM INFOOBJECTS";
   private static final String QUERY_ALL_CUIDS = "SELECT SI_CUID FROM INFOOBJECTS";
   private static final String QUERY_BY_ID = "SELECT SI_ID FROM INFOOBJECTS WHERE SI_ID = ?";
   private static final String QUERY_BY_CUID = "SELECT SI_CUID FROM INFOOBJECTS WHERE SI_CUID = ?";
   private static final String DELETE_BY_ID = "DELETE FROM INFOOBJECTS WHERE SI_ID = ?";
   private static final String DELETE_BY_CUID = "DELETE FROM INFOOBJECTS WHERE SI_CUID = ?";

   /**
    * 4294967297 is 2^32 + 1, so every generated ORDINAL lies outside the int range and must be
    * handled as a long.
    */
   private static final long ORDINAL_START = 4294967297L; // First value of the ORDINAL identity column

   /**
    * The columns automatically added to the database.
    */
   private static final ColumnDescriptor[] s_implicitColumns = new ColumnDescriptor[] {
      new ColumnDescriptor("SI_APPLICATION_OBJECT", Type.BOOLEAN),
      new ColumnDescriptor("SI_SYSTEM_OBJECT", Type.BOOLEAN)
   };

   /**
    * The columns in an INFOOBJECTS tuple as a SQL fragment. Use this to
    * explicitly specifcy columns in the SELECT statement.
    */
   private final String m_columns;

   /**
    * The prepared statement used to INSERT an object into the
    * INFOOBJECTS table.
    */
   private final String m_insert;

   /**
    * The prepared statement used to read all objects from
    * the INFOOBJECTS table of this database.
    */
   private final String m_readAll;

   /**
    * Like m_readAll but the records are ordered by ORDINAL
    */
   private final String m_readAllOrdered;

   /**
    * The prepared statement used to read a an object with a specific
    * CUID from the INFOOBJECTS table of this database. Use setString()
    * to set the CUID
    */
   private final String m_readByCUID;

   /**
    * The prepared statement used to read a an object with a specific
    * SI_ID from the INFOOBJECTS table of this database. Use setInt()
    * to set the ID
    */
   private final String m_readByID;

   /**
    * The statement to read a single row by ID with locking.
    */
   private final String m_readByIDForUpdate;

   /**
    * Prepared statement for reading all records with a given SI_KIND from
    * table.
    */
   private final String m_readByKind;

   /**
    * Like m_readByKind but the records are ordered by ORDINAL
    */
   private final String m_readByKindOrdered;

   /**
    * The prepared statements used to update an object with a specific
    * SI_ID in the INFOOBJECTS table of this database.
    * 
    * There are several of these prepared statements one for each
    * possible combination of columns updated.
    */
   private final String m_update;
   /**
    * These variants also set ANNOTATION and/or ORDINAL; getUpdateSQL picks one from what the
    * record carries. Columns a variant omits keep their stored value.
    */
   private final String m_updateWithAnnotation;
   private final String m_updateWithAnnotationAndOrdinal;
   private final String m_updateWithOrdinal;

   /**
    * The ISecuritySession to use for conversions between CUIDs and SI_IDs.
    */
   private ISecuritySession m_session;

   /**
    * The additional columns to add to the INFOOBJECTS table.
    */
   private ColumnDescriptor[] m_additionalColumns;

   /**
    * The JDBC connection URL used to create JDBC conenctions.
    * This is set to "connection closed" when the database has been closed.
    */
   private String m_connectionURL;

   /**
    * The connections opened by this database. Members are added and
    * removed while holding a read lock on m_connectionsLock and
    * synchronizing on this list; close() holds the write lock.
    */
   private LinkedList m_connections = new LinkedList();

   /**
    * A special read/write lock for protected the m_connections object.
    *
    * Normal operations should get a read lock.
    * Only the close() method should get a write lock.
    */
   private ReadWriteLock m_connectionsLock = new ReentrantReadWriteLock();

   /**
    * An "unused" object pool of JDBC connections that can
    * be acquired and released with minimal overhead.
    */
   private ConcurrentLinkedQueue m_unusedConnections = new ConcurrentLinkedQueue();

   /**
    * The row count of this database as of the last call to
    * refreshSize().
    */
   private volatile int m_size;

   /**
    * True if the row count may have changed since m_size was
    * last refreshed.
    */
   private volatile boolean m_refreshSize;

   /**
    * An object to synchronize on in the size() method.
    */
   private Object m_sizeLock = new Object();

   /**
    * A lock for synchronizing operations involving multiple rows.
    */
   private ReadWriteLock m_multiRowLock = new ReentrantReadWriteLock();

   /**
    * Constructs a newly initalized <code>AnnotatedObjectDatabase</code>
    * using a JDBC connection produced by the given connection URL.
    * 
    * @param connectionURL
    *           The JDBC connection URL to use to retrieve connections for this
    *           object.
    * @param session
    *           The ISecuritySession to use for conversions between CUIDs and
    *           SI_IDs, and to lookup an InfoObject from an ObjectRecord using
    *           the getObject() method. If this parameter is null, these methods
    *           will not work.
    */
   public AnnotatedObjectDatabase(String connectionURL, ISecuritySession session) throws SQLException {
      this(connectionURL, session, null, null);
   }

   /**
    * Constructs a newly initalized <code>AnnotatedObjectDatabase</code>
    * using JDBC connections produced by the given connection URL.
    * 
    * @param connectionURL
    *           The JDBC connection URL to use to retrieve connections for this
    *           object.
    * @param session
    *           The ISecuritySession to use for conversions between CUIDs and
    *           SI_IDs, and to lookup an InfoObject from an ObjectRecord using
    *           the getObject() method. If this parameter is null, these methods
    *           will not work.
    * @param additionalColumns
    *           The additional columns to include in the INFOOBJECTS table. The
    *           given columns muct contain concrete implemenations of
    *           ColumnDescriptor.
    * @param additionalIndices
    *           The additional indexes for the underlying database, each created
    *           ascending or descending as its descriptor specifies.
    */
   public AnnotatedObjectDatabase(final String connectionURL,
                                  final ISecuritySession session,
                                  ColumnDescriptor[] additionalColumns,
                                  final IndexDescriptor[] additionalIndices) throws SQLException {

      // Copy the data from the parameter list into instance variables.
      m_connectionURL = connectionURL;
      m_unusedConnections = new ConcurrentLinkedQueue();
      m_session = session;

      // Calculate all SQL fragments.
      String wildCards, updateList;
      // The column order fixed here is the order of every placeholder list below: the six
      // defaults, then the explicit columns, then SI_APPLICATION_OBJECT and SI_SYSTEM_OBJECT. With
      // one explicit column X, m_columns ends in ", X, SI_APPLICATION_OBJECT, SI_SYSTEM_OBJECT"
      // and wildCards is ", ?, ?, ?". The INSERT then takes 5 + 3 = 8 bound values, because
      // ORDINAL gets DEFAULT and the identity generates it. ObjectRecord must bind in exactly this
      // order.
      m_additionalColumns = normalizeAdditionalColumns(additionalColumns);
      if (m_additionalColumns != null) {
         StringBuffer colBuf = new StringBuffer(DEFAULT_COLUMNS);
         StringBuffer wildBuf = new StringBuffer();
         StringBuffer updateBuf = new StringBuffer();
         for (int i = 0; i < m_additionalColumns.length; ++i) {
            colBuf.append(", ").append(m_additionalColumns[i].getName());
            wildBuf.append(", ?");
            updateBuf.append(", ").append(m_additionalColumns[i].getName()).append(" = ?");
         }
         m_columns = colBuf.toString();
         wildCards = wildBuf.toString();
         updateList = updateBuf.toString();
      } else {
         m_columns = DEFAULT_COLUMNS;
         wildCards = updateList = "";
      }

      // Insert table statement.
      m_insert = new StringBuffer().append("INSERT INTO INFOOBJECTS VALUES(?, ?, ?, DEFAULT, ?, ?").append(wildCards)
         .append(')').toString();

      // Read statements.
      m_readAll = new StringBuffer().append("SELECT ").append(m_columns).append(" FROM INFOOBJECTS").toString();
      // The ordered variants only append ORDER BY, so they take the same parameters as the plain
      // reads.
      m_readAllOrdered = new StringBuffer().append(m_readAll).append(" ORDER BY ORDINAL").toString();
      m_readByCUID = new StringBuffer().append("SELECT ").append(m_columns).append(
         " FROM INFOOBJECTS WHERE SI_CUID = ?").toString();
      m_readByID = new StringBuffer().append("SELECT ").append(m_columns).append(" FROM INFOOBJECTS WHERE SI_ID = ?")
         .toString();

      // Read by kind statements.
      m_readByKind = new StringBuffer().append("SELECT ").append(m_columns).append(
         " FROM INFOOBJECTS WHERE SI_KIND = ?").toString();
      m_readByKindOrdered = new StringBuffer().append(m_readByKind).append(" ORDER BY ORDINAL").toString();

      // Update statements for all combinations of ordinal and annotation.
      m_readByIDForUpdate = new StringBuffer().append("SELECT ").append(m_columns).append(
         " FROM INFOOBJECTS WHERE SI_ID = ? FOR UPDATE").toString();
      // Parameter order is SI_KIND, OBJ_DATA, the additional columns, then SI_ID last. With three
      // additional columns SI_ID is parameter 6. Rows are matched by SI_ID, not by CUID.
      m_update = new StringBuffer().append("UPDATE INFOOBJECTS SET SI_KIND = ?, OBJ_DATA = ?").append(updateList)
         .append(" WHERE SI_ID = ?").toString();
      m_updateWithAnnotation = new StringBuffer().append("UPDATE INFOOBJECTS SET SI_KIND = ?, OBJ_DATA = ?, ANNOTATION = ?")
         .append(updateList).append(" WHERE SI_ID = ?").toString();
      m_updateWithAnnotationAndOrdinal = new StringBuffer().append("UPDATE INFOOBJECTS SET SI_KIND = ?, ORDINAL = ?, OBJ_DATA = ?, ANNOTATION = ?")
         .append(updateList).append(" WHERE SI_ID = ?").toString();
      m_updateWithOrdinal = new StringBuffer().append("UPDATE INFOOBJECTS SET SI_KIND = ?, ORDINAL = ?, OBJ_DATA = ?")
         .append(updateList).append(" WHERE SI_ID = ?").toString();

      // Initalize the database.
      setupDB(additionalIndices);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#clear()
    */
   public void clear() throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         try {
            conn.executeUpdate("DELETE FROM INFOOBJECTS");
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#close()
    */
   public void close() {
      // Close all connections and clear the collection of open connections.
      m_connectionsLock.writeLock().lock();
      // Holding the write lock keeps checkOutConnection and closeConnection, which take the read
      // lock, from adding or removing entries during the sweep.
      try {
         Iterator iter = m_connections.iterator();
         while (iter.hasNext()) {
            ConnectionResources conn = (ConnectionResources)iter.next();
            conn.close();
         }
         m_connections.clear();

         // Sets this database to it's closed state.
         m_connectionURL = "connection closed";
      } finally {
         m_connectionsLock.writeLock().unlock();
      }
   }

   public IQuery compile(final QueryParser parser) throws ParseException {
      QueryCompiler compiler = new QueryCompiler();
      // The dispatch routes the compiled query's count and query calls back to this database's
      // private methods.
      return compiler.compile(parser.Parse(), new IQueryDispatch() {
         public int count(Query q) throws StorageException {
            return AnnotatedObjectDatabase.this.count(q);
         }

         public IRecordIterator query(Query q, boolean includeAnnotation) throws StorageException {
            return AnnotatedObjectDatabase.this.query(q, includeAnnotation);
         }
      });
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#contains(int)
    */
   public boolean contains(int id) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(QUERY_BY_ID);
            stmt.setInt(1, id);
            return conn.executeQuery(stmt).next();
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#contains(java.lang.String)
    */
   public boolean contains(String cuid) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(QUERY_BY_CUID);
            stmt.setString(1, cuid);
            return conn.executeQuery(stmt).next();
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }

   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#containedCuids(java.util.Iterator)
    */
   public Set containedCuids(Iterator itr) throws StorageException {
      try {
         Set cuids = new HashSet();
         // An empty iterator returns an empty set without using a connection.
         if (itr.hasNext()) {

            // Build a query which will return all members of the given set of CUIDs.
            StringBuffer query = new StringBuffer("SELECT SI_CUID FROM INFOOBJECTS WHERE SI_CUID IN (");
            // escapeLiteral doubles single quotes, so the value a'b becomes the literal 'a''b'.
            query.append('\'').append(escapeLiteral(itr.next())).append('\'');
            while (itr.hasNext()) {
               query.append(", '").append(escapeLiteral(itr.next())).append('\'');
            }
            query.append(')');

            ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
            // The read lock lets several IN-list reads run together while keeping out
            // multipleDelete, updateAll and writeAll, which take the write lock.
            m_multiRowLock.readLock().lock();
            try {
               ResultSet result = conn.executeQuery(query.toString());
               while (result.next()) {
                  cuids.add(result.getString(1));
               }
            } finally {
               m_multiRowLock.readLock().unlock();
               checkInConnection(conn);
            }
         }
         return cuids;
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#containedIds(java.util.Iterator)
    */
   public Set containedIds(Iterator itr) throws StorageException {
      try {
         Set ids = new HashSet();
         if (itr.hasNext()) {

            // Build a query which will return all members of the given set of IDs.
            StringBuffer query = new StringBuffer("SELECT SI_ID FROM INFOOBJECTS WHERE SI_ID IN (");
            // IDs go into the SQL through their toString() without quoting, so elements must be
            // numbers.
            query.append(itr.next());
            while (itr.hasNext()) {
               query.append(", ").append(itr.next());
            }
            query.append(')');

            ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
            m_multiRowLock.readLock().lock();
            try {
               ResultSet result = conn.executeQuery(query.toString());
               while (result.next()) {
                  ids.add(new Integer(result.getInt(1)));
               }
            } finally {
               m_multiRowLock.readLock().unlock();
               checkInConnection(conn);
            }
         }
         return ids;
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#delete(int)
    */
   public boolean delete(int id) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         try {
            PreparedStatement deleteStmt = conn.getPreparedStatement(DELETE_BY_ID);
            deleteStmt.setInt(1, id);
            // Marked before executing, so a failed delete at most costs an extra COUNT on the next
            // size().
            m_refreshSize = true;
            // True only if at least one row was removed.
            return deleteStmt.executeUpdate() > 0;
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#delete(java.lang.String)
    */
   public boolean delete(String cuid) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         try {
            PreparedStatement deleteStmt = conn.getPreparedStatement(DELETE_BY_CUID);
            deleteStmt.setString(1, cuid);
            m_refreshSize = true;
            return deleteStmt.executeUpdate() > 0;
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#deleteAllCuids(java.util.Iterator)
    */
   public int deleteAllCuids(Iterator cuids) throws StorageException {
      try {
         // An empty iterator deletes nothing and returns 0 without building a statement.
         if (!cuids.hasNext()) return 0;

         // Build the DELETE statement
         StringBuffer sql = new StringBuffer("DELETE FROM INFOOBJECTS WHERE SI_CUID IN ('");
         // The opening quote of the first literal is already part of the prefix above.
         sql.append(escapeLiteral(cuids.next())).append('\'');
         while (cuids.hasNext()) {
            sql.append(", '").append(escapeLiteral(cuids.next())).append('\'');
         }
         sql.append(')');
         return multipleDelete(sql.toString());
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#deleteAllIds(java.util.Iterator)
    */
   public int deleteAllIds(Iterator ids) throws StorageException {
      try {
         if (!ids.hasNext()) return 0;

         // Build the DELETE statement
         StringBuffer sql = new StringBuffer("DELETE FROM INFOOBJECTS WHERE SI_ID IN (");
         sql.append(ids.next());
         while (ids.hasNext()) {
            sql.append(", ").append(ids.next());
         }
         sql.append(')');
         return multipleDelete(sql.toString());
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#getCuidSet()
    */
   public Set getCuidSet() throws StorageException {
      // TreeSet returns the CUIDs in string order; getIdSet returns IDs in numeric order.
      Set cuids = new TreeSet();
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
         try {
            ResultSet result = conn.executeQuery(QUERY_ALL_CUIDS);
            while (result.next()) {
               cuids.add(result.getString(1));
            }
         } finally {
            checkInConnection(conn);
         }
         return cuids;
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#getIdSet()
    */
   public Set getIdSet() throws StorageException {
      Set ids = new TreeSet();
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
         try {
            ResultSet result = conn.executeQuery(QUERY_ALL_IDS);
            while (result.next()) {
               ids.add(new Integer(result.getInt(1)));
            }
         } finally {
            checkInConnection(conn);
         }
         return ids;
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }

   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#insert(com.torvevia.sdk.biar.om.internal.db.ObjectRecord)
    */
   public void insert(ObjectRecord record) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         try {
            insert(conn, record);
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#insertAll(java.util.Iterator)
    */
   public void insertAll(Iterator itr) throws StorageException {
      insertAll(itr, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#insertAtomic(java.util.Iterator)
    */
   public void insertAtomic(Iterator itr) throws StorageException {
      insertAll(itr, true);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#newRecord(java.lang.String, int)
    */
   public ObjectRecord newRecord(String cuid, int id) {
      // The record is not stored until it is inserted or written.
      return new ObjectRecord(this, cuid, id);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#newRecord(com.dranetor.sdk.occa.infostore.IInfoObject)
    */
   public ObjectRecord newRecord(IInfoObject obj) throws StorageException, CESDKException {
      return newRecord(obj, null);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#newRecord(com.dranetor.sdk.occa.infostore.IInfoObject, java.lang.Object)
    */
   public ObjectRecord newRecord(IInfoObject obj, Object annotation) throws StorageException, CESDKException {
      String cuid;
      try {
         // SDKException from the InfoObject is wrapped as CESDKException.
         cuid = obj.getCUID();
      } catch (SDKException sdke) {
         throw new CESDKException(sdke);
      }

      ObjectRecord record = new ObjectRecord(this, cuid, obj.getID());
      record.setObject(obj);
      // A null annotation leaves the record's annotation as newRecord created it.
      if (annotation != null) {
         record.setAnnotation(annotation);
      }
      return record;
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#read(int, boolean)
    */
   public ObjectRecord read(int id, boolean includeAnnotation) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.read);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(m_readByID);
            stmt.setInt(1, id);
            // nextRecord returns null when no row matches, so a missing ID or CUID reads as null.
            return nextRecord(conn.executeQuery(stmt), includeAnnotation);
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#read(java.lang.String, boolean)
    */
   public ObjectRecord read(String cuid, boolean includeAnnotation) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.read);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(m_readByCUID);
            stmt.setString(1, cuid);
            return nextRecord(conn.executeQuery(stmt), includeAnnotation);
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAll(boolean)
    */
   public IRecordIterator readAll(boolean includeAnnotation) throws StorageException {
      return readAll(includeAnnotation, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAll(boolean, boolean)
    */
   public IRecordIterator readAll(boolean includeAnnotation, boolean order) throws StorageException {
      try {
         // iterate uses READ_UNCOMMITTED, so the iterator can see rows other transactions have not
         // yet committed.
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.iterate);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(order ? m_readAllOrdered : m_readAll);
            RecordIterator itr = new RecordIterator(conn, conn.executeQuery(stmt), null, includeAnnotation);
            // Ownership of the connection passes to the iterator, which holds it out of the pool
            // until its close() is called. If the RecordIterator constructor throws, conn is still
            // set and the finally block returns it.
            conn = null; // Prevent the finally clause from returning the connection.
            return itr;
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAllCuids(java.util.Iterator, boolean)
    */
   public List readAllCuids(Iterator itr, boolean includeAnnotation) throws StorageException {
      try {
         // An empty iterator returns an empty list without using a connection.
         if (!itr.hasNext()) return new LinkedList();

         // Build a query which will return all of the records for the given set of CUIDs.
         StringBuffer query = new StringBuffer("SELECT ").append(m_columns);
         query.append(" FROM INFOOBJECTS WHERE SI_CUID IN ('").append(escapeLiteral(itr.next())).append('\'');
         while (itr.hasNext()) {
            query.append(", '").append(escapeLiteral(itr.next())).append('\'');
         }
         query.append(')');
         return readRecords(query.toString(), includeAnnotation);
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAllIds(java.util.Iterator, boolean)
    */
   public List readAllIds(Iterator itr, boolean includeAnnotation) throws StorageException {
      try {
         if (!itr.hasNext()) return new LinkedList();

         // Build a query which will return all of the records for the given set
         // of IDs.
         StringBuffer query = new StringBuffer("SELECT ").append(m_columns);
         query.append(" FROM INFOOBJECTS WHERE SI_ID IN (").append(itr.next());
         while (itr.hasNext()) {
            query.append(", ").append(itr.next());
         }
         query.append(')');
         return readRecords(query.toString(), includeAnnotation);
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAllKind(java.lang.String, boolean)
    */
   public IRecordIterator readAllKind(String kind, boolean includeAnnotation) throws StorageException {
      return readAllKind(kind, includeAnnotation, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#readAllKind(java.lang.String, boolean, boolean)
    */
   public IRecordIterator readAllKind(String kind, boolean includeAnnotation, boolean order) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.iterate);
         try {
            PreparedStatement stmt = conn.getPreparedStatement(order ? m_readByKindOrdered : m_readByKind);
            stmt.setString(1, kind);
            RecordIterator itr = new RecordIterator(conn, conn.executeQuery(stmt), null, includeAnnotation);
            conn = null; // Prevent the finally clause from returning the connection.
            return itr;
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#size()
    */
   public int size() throws StorageException {
      // m_size starts at 0 with no refresh pending, which matches the empty table setupDB has just
      // created.
      try {
         // Only refresh the size with a query when the count of rows in the
         // database could have changed.
         if (m_refreshSize) {
            // Rechecked under the lock so only one thread runs the COUNT query at a time.
            synchronized (m_sizeLock) {
               if (m_refreshSize) {
                  refreshSize();
               }
            }
         }
         return m_size;
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#update(com.torvevia.sdk.biar.om.internal.db.ObjectRecord)
    */
   public void update(ObjectRecord record) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         try {
            // When no row has the record's SI_ID, executeUpdate changes nothing and no row is
            // inserted.
            PreparedStatement updateStmt = conn.getPreparedStatement(getUpdateSQL(record.hasOrdinal(), record.hasAnnotation()));
            record.setColumnsForUpdate(updateStmt);
            updateStmt.executeUpdate();
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#updateAll(java.util.Iterator)
    */
   public void updateAll(Iterator itr) throws StorageException {
      updateAll(itr, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#updateAtomic(java.util.Iterator)
    */
   public void updateAtomic(Iterator itr) throws StorageException {
      updateAll(itr, true);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#write(com.torvevia.sdk.biar.om.internal.db.ObjectRecord)
    */
   public void write(ObjectRecord record) throws StorageException {
      try {
         // readWrite sets SERIALIZABLE. The FOR UPDATE read and the update or insert that follows
         // run in one transaction.
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.readWrite);
         try {
            // Passing true prepares an updatable statement, cached under a different key from a
            // read-only prepare of the same text.
            PreparedStatement stmt = conn.getPreparedStatement(m_readByIDForUpdate, true);
            stmt.setInt(1, record.getId());
            ResultSet updatableResult = conn.executeQuery(stmt);
            // A row with the record's SI_ID is rewritten in place through the updatable result
            // set; otherwise the record is inserted on the same connection.
            if (updatableResult.next()) {
               record.setColumnsForUpdate(updatableResult);
               updatableResult.updateRow();
            } else {
               insert(conn, record);
            }
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#writeAll(java.util.Iterator)
    */
   public void writeAll(Iterator records) throws StorageException {
      writeAll(records, false);
   }

   /* (non-Javadoc)
    * @see com.torvevia.sdk.biar.om.internal.db.IView#writeAtomic(java.util.Iterator)
    */
   public void writeAtomic(Iterator records) throws StorageException {
      writeAll(records, true);
   }

   /**
    * Gets the ISecuritySession this <code>AnnotatedObjectDatabase</code> was
    * constructs with.
    * 
    * @return The ISecuritySession passed into this object's constructor.
    */
   ISecuritySession getSession() {
      return m_session;
   }

   /**
    * @return The additional columns to include in the INFOOBJECTS table.
    */
   ColumnDescriptor[] getAdditionalColumns() {
      return m_additionalColumns;
   }

   /**
    * Completes usage of a JDBC Connection and returns it to the pool of
    * unassigned connections.
    * 
    * @param conn The connection to return
    * @param commit If true, commit the connection, else roll it back.
    * @throws SQLException if the connection cannot be committed or rolled back.
    */
   private void checkInConnection(ConnectionResources conn, boolean commit) throws SQLException {
      // Null is accepted so callers can hand a connection to an iterator and set their local
      // reference to null.
      if (conn == null) return;
      try {
         // On a failed commit or rollback the connection is closed and dropped instead of being
         // pooled in an unknown transaction state.
         conn.release(commit);
         m_unusedConnections.add(conn);
      } catch (SQLException sqle) {
         closeConnection(conn);
         throw sqle;
      }
   }

   private void checkInConnection(ConnectionResources conn) throws SQLException {
      // Even read-only operations commit, which ends their transaction before the connection is
      // pooled.
      checkInConnection(conn, true);
   }

   /**
    * @return An unused connection or a newly opened connection if none are unused,
    * configured for the given operation.
    */
   private ConnectionResources checkOutConnection(ConnectionConfiguration configType) throws SQLException {
      ConnectionResources conn;
      try {
         // Queue.remove() throws NoSuchElementException on an empty queue, which is the signal to
         // open a new connection.
         conn = (ConnectionResources)m_unusedConnections.remove();
      } catch (NoSuchElementException nsee) {

         // Open a JDBC connection and add it to the list of open connections. The read
         // lock keeps the close() method from running between opening the connection
         // and adding it to the list.
         m_connectionsLock.readLock().lock();
         try {
            // After close() this URL is "connection closed", which DriverManager rejects with an
            // SQLException, so no connection can be opened afterwards.
            conn = new ConnectionResources(m_connectionURL);
            synchronized (m_connections) {
               m_connections.add(conn);
            }
         } finally {
            m_connectionsLock.readLock().unlock();
         }
      }

      try {
         // A connection that cannot be configured is closed and never reaches the caller or the
         // pool.
         conn.configure(configType);

         return conn;
      } catch (SQLException sqle) {
         closeConnection(conn);
         throw sqle;
      }
   }

   /**
    * Closes a JDBC connection and removes it from the collection
    * of connections managed by this object.
    * 
    * @param conn The connection to close.
    */
   private void closeConnection(ConnectionResources conn) {
      m_connectionsLock.readLock().lock();
      try {
         synchronized (m_connections) {
            // Closes only connections still tracked; one already closed and dropped by close() is
            // not closed twice.
            if (m_connections.remove(conn)) {
               conn.close();
            }
         }
      } finally {
         m_connectionsLock.readLock().unlock();
      }
   }

   /**
    * Counts the records matched by the given query.
    */
   private int count(Query query) throws StorageException {
      // With no SQL count available, every matching record is fetched, passed through the query's
      // filter, and counted.
      String countQuery = query.getCountQuery();
      if (countQuery == null) {
         return count(query(query, false));
      } else {
         try {
            ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
            try {
               ResultSet count = conn.executeQuery(countQuery);
               // COUNT returns exactly one row, so next() is not tested.
               count.next();
               return count.getInt(1);
            } finally {
               checkInConnection(conn);
            }
         } catch (SQLException sqle) {
            throw new StorageException(sqle);
         }
      }
   }

   private int count(IRecordIterator itr) throws StorageException {
      try {
         int count = 0;
         while (itr.hasNext()) {
            itr.next();
            count++;
         }
         return count;
      } finally {
         // Closing in finally returns the iterator's connection even when reading fails.
         itr.close();
      }
   }

   /**
    * Escapes single quotes for use inside a SQL string literal.
    */
   private static String escapeLiteral(Object value) {
      // String.valueOf turns a null element into the text null rather than throwing.
      return String.valueOf(value).replace("'", "''");
   }

   /**
    * Returns one of the four final fields, never a new string, which the identity-keyed statement
    * cache in ConnectionResources depends on.
    */
   private String getUpdateSQL(boolean updateOrdinal, boolean updateAnnotation) {
      if (updateOrdinal) {
         if (updateAnnotation) {
            return m_updateWithAnnotationAndOrdinal;
         } else {
            return m_updateWithOrdinal;
         }
      } else {
         if (updateAnnotation) {
            return m_updateWithAnnotation;
         } else {
            return m_update;
         }
      }
   }

   /**
    * Inserts a single record to this database within the context
    * of the JDBC Connection given.
    * 
    * @param conn The connection in which to make this insert.
    * @param record The record to insert.
    * @throws SQLException If an error occurs inserting the record.
    */
   private void insert(ConnectionResources conn, ObjectRecord record) throws SQLException {
      // Marked before executing, so a failed insert only costs an extra COUNT.
      PreparedStatement insertStmt = conn.getPreparedStatement(m_insert);
      record.setColumnsForInsert(insertStmt);
      m_refreshSize = true;
      insertStmt.executeUpdate();
   }

   /**
    * Inserts all of the records in the given iterator to the database within
    * a single transation. The addBatch/executeBatch mechanism is used to
    * maximize performance.
    * 
    * @param itr The iterator containing the records to insert.
    * @param atomic If true, the transaction is rolled back unless all
    * records were inserted.
    * @throws StorageException if an error occurs inserting the given records.
    */
   private void insertAll(Iterator itr, boolean atomic) throws StorageException {
      try {

         // Optimization for empty inserts.
         if (!itr.hasNext()) return;

         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         boolean success = false;
         try {
            PreparedStatement insertStmt = conn.getPreparedStatement(m_insert);
            while (itr.hasNext()) {
               ((ObjectRecord)itr.next()).setColumnsForInsert(insertStmt);
               insertStmt.addBatch();
            }
            m_refreshSize = true;
            insertStmt.executeBatch();
            success = true;
         } finally {
            // Non-atomic inserts commit after a failure as well, so rows the batch stored before
            // the error remain.
            checkInConnection(conn, atomic ? success : true);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /**
    * The write lock keeps IN-list reads and batch writes out while the multi-row delete runs.
    */
   private int multipleDelete(String sql) throws SQLException {

      ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
      // Make sure that queries are not executing.
      m_multiRowLock.writeLock().lock();
      try {
         m_refreshSize = true;
         return conn.executeUpdate(sql);
      } finally {
         m_multiRowLock.writeLock().unlock();
         checkInConnection(conn);
      }
   }

   private ObjectRecord nextRecord(ResultSet result, boolean annotated) throws SQLException {
      return (result.next()) ? ObjectRecord.extractRecord(this, result, annotated) : null;
   }

   /**
    * Constructs a complete list of columns in the underlying database
    * by combining the parameter explicit with the
    * list of implicit columns in this database.
    * 
    * @param explicit additinoal columns.
    * @return the normalized list of columns.
    */
   private ColumnDescriptor[] normalizeAdditionalColumns(ColumnDescriptor[] explicit) {
      // The result is the explicit columns followed by the two implicit ones, so one explicit
      // column gives length 3. A null argument counts as no explicit columns: QueryCompiler
      // names the implicit columns in every query that does not list all three tables.
      if (explicit == null) explicit = new ColumnDescriptor[0];

      // Fill the normalized list with the given columns first.
      ColumnDescriptor[] allColumns = new ColumnDescriptor[explicit.length + s_implicitColumns.length];
      for (int i = 0; i < explicit.length; ++i) {
         allColumns[i] = explicit[i];
      }

      // Fill in the rest of the list of columns with the implicit
      // columns.
      for (int i = 0; i < s_implicitColumns.length; ++i) {
         allColumns[i + explicit.length] = s_implicitColumns[i];
      }

      return allColumns;
   }

   /**
    * Queries this database and returns an iterator over the
    * extracted ObjectRecords.
    */
   private IRecordIterator query(Query query, boolean includeAnnotation) throws StorageException {
      try {
         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.iterate);
         try {
            // The SQL selects candidates; the query's filter is applied row by row inside the
            // iterator.
            RecordIterator itr = new RecordIterator(conn, conn.executeQuery(query.getSQLText()),
               query.getFilter(), includeAnnotation);
            conn = null; // Prevent the finally clause from returning the connection.
            return itr;
         } finally {
            checkInConnection(conn);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   private LinkedList readRecords(String query, boolean includeAnnotation) throws SQLException {
      ConnectionResources conn = checkOutConnection(ConnectionConfiguration.read);
      // Read lock as in containedCuids: concurrent IN-list reads are allowed, multi-row writes
      // wait.
      m_multiRowLock.readLock().lock();
      try {
         ResultSet result = conn.executeQuery(query.toString());
         LinkedList records = new LinkedList();
         while (result.next()) {
            records.add(ObjectRecord.extractRecord(this, result, includeAnnotation));
         }
         return records;
      } finally {
         m_multiRowLock.readLock().unlock();
         checkInConnection(conn);
      }
   }

   /**
    * Refresh the size of this database.
    * 
    * @throws SQLException if an errror occurs while obtaining the new size.
    */
   private void refreshSize() throws SQLException {
      ConnectionResources conn = checkOutConnection(ConnectionConfiguration.query);
      try {
         ResultSet result = conn.executeQuery("SELECT COUNT(*) FROM INFOOBJECTS");
         result.next();
         m_size = result.getInt(1);
      } finally {
         checkInConnection(conn);
      }
   }

   /**
    * Creates the INFOOBJECTS table and the indexes of this database.
    * @param additionalIndices The additional indexes to create.
    * 
    * @throws SQLException if an error occurs.
    */
   private void setupDB(IndexDescriptor[] additionalIndices) throws SQLException {
      // CREATE TABLE fails if INFOOBJECTS already exists, so the constructor throws for a store
      // that already holds the table. The commit on check-in makes the table and indexes
      // permanent.
      ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
      try {
         // Create the INFOOBJECTS table.
         StringBuffer createTable = new StringBuffer(
            "CREATE TABLE INFOOBJECTS (SI_CUID VARCHAR(56) NOT NULL PRIMARY KEY, SI_ID INTEGER")
            .append(", SI_KIND VARCHAR(64), ORDINAL BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH ")
            .append(Long.toString(ORDINAL_START)).append("), OBJ_DATA BLOB(2G), ANNOTATION BLOB(2G)");
         for (int i = 0; i < m_additionalColumns.length; ++i) {
            createTable.append(", ").append(m_additionalColumns[i].getColumnDecl());
         }
         createTable.append(')');
         conn.executeUpdate(createTable.toString());

         // Create the field indexes.
         conn.executeUpdate("CREATE UNIQUE INDEX ID_INDEX ON INFOOBJECTS (SI_ID)");
         conn.executeUpdate("CREATE UNIQUE INDEX CUID_INDEX ON INFOOBJECTS (SI_CUID)");
         conn.executeUpdate("CREATE INDEX ORDINAL_INDEX ON INFOOBJECTS (ORDINAL)");

         if (additionalIndices != null) {
            for (int i = 0; i < additionalIndices.length; ++i) {
               // Only the descriptor's column name is used; the sort direction comes from
               // isAscending().
               IndexDescriptor index = additionalIndices[i];
               conn.executeUpdate(new StringBuffer()
                  .append("CREATE INDEX ").append(index.getName())
                  .append(" ON INFOOBJECTS (").append(index.getColumn().getName())
                  .append(index.isAscending() ? " ASC" : " DESC")
                  .append(')').toString());
            }
         }
      } finally {
         checkInConnection(conn);
      }
   }

   /**
    * Updates all of the records in the given iterator within a single
    * transation.
    * 
    * @param itr The iterator containing the records to update.
    * @param atomic If true, the transaction is rolled back unless all
    * updates succeeded.
    * @throws StorageException if an error occurs updating the given records.
    */
   private void updateAll(Iterator itr, boolean atomic) throws StorageException {
      try {

         // Optimization for empty updates.
         if (!itr.hasNext()) return;

         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.write);
         // One prepared statement per SQL variant, so the records form at most four batches. The
         // HashSet holds each statement once because getPreparedStatement returns the same
         // instance for the same SQL. Batches run in set order, so two records for one SI_ID in
         // different variants are applied in no defined order.
         m_multiRowLock.writeLock().lock();
         boolean success = false;
         try {
            // Set up the update batches.
            Set stmts = new HashSet();
            while (itr.hasNext()) {
               ObjectRecord record = (ObjectRecord)itr.next();
               PreparedStatement updateStmt = conn.getPreparedStatement(
                  getUpdateSQL(record.hasOrdinal(), record.hasAnnotation()));
               stmts.add(updateStmt);
               record.setColumnsForUpdate(updateStmt);
               updateStmt.addBatch();
            }

            // Execute all of the update batches
            Iterator stmtItr = stmts.iterator();
            while (stmtItr.hasNext()) {
               ((PreparedStatement)stmtItr.next()).executeBatch();
            }
            success = true;
         } finally {
            m_multiRowLock.writeLock().unlock();
            // When not atomic, the transaction is committed even after a failure, keeping whatever
            // the executed batches stored before the error.
            checkInConnection(conn, atomic ? success : true);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   /**
    * Writes all of the given records to this database within a single
    * transaction. The addBatch/executeBatch mechanism is used to
    * maximize performance.
    * 
    * @param itr The iterator containing the records to write.
    * @param atomic If true, the transaction is rolled back unless all
    * records were written.
    * @throws StorageException if an error occurs writing the given records.
    */
   private void writeAll(Iterator itr, boolean atomic) throws StorageException {
      try {

         // Optimization for empty writes.
         if (!itr.hasNext()) return;

         // Build the query to find all of the updatable rows.
         LinkedHashMap recordMap = new LinkedHashMap();
         // Keyed by CUID in first-seen order. A repeated CUID keeps the later record but the map
         // keeps the first position, while its literal still appears twice in the IN list.
         StringBuffer query = new StringBuffer("SELECT ").append(m_columns);
         query.append(" FROM INFOOBJECTS WHERE SI_CUID IN (");
         while (itr.hasNext()) {
            ObjectRecord record = (ObjectRecord)itr.next();
            recordMap.put(record.getCUID(), record);
            query.append('\'').append(escapeLiteral(record.getCUID())).append('\'');
            if (itr.hasNext()) {
               query.append(", ");
            }
         }
         query.append(") FOR UPDATE");

         ConnectionResources conn = checkOutConnection(ConnectionConfiguration.readWrite);
         // The write lock excludes IN-list reads, multipleDelete and other batch writes for the
         // whole SELECT FOR UPDATE, update and insert sequence.
         m_multiRowLock.writeLock().lock();
         boolean success = false;
         try {
            // Execute the query and update every returned CUID.
            ResultSet updatableResult = conn.executeQuery(query.toString(), true);
            Set stmts = new HashSet();
            while (updatableResult.next()) {
               // The row is found by CUID, but the UPDATE that follows targets the record's SI_ID.
               // Removing the entry leaves only CUIDs with no existing row, and those are inserted
               // below.
               ObjectRecord record = (ObjectRecord)recordMap.remove(updatableResult.getString(1));
               PreparedStatement updateStmt = conn.getPreparedStatement(
                  getUpdateSQL(record.hasOrdinal(), record.hasAnnotation()));
               stmts.add(updateStmt);
               record.setColumnsForUpdate(updateStmt);
               updateStmt.addBatch();
            }
            Iterator updateItr = stmts.iterator();
            while (updateItr.hasNext()) {
               ((PreparedStatement)updateItr.next()).executeBatch();
            }

            // Insert all of the remaining records in the result map (all
            // records that did not already exist.
            if (recordMap.size() > 0) {
               PreparedStatement insertStmt = conn.getPreparedStatement(m_insert);
               for (Iterator recIter = recordMap.values().iterator(); recIter.hasNext();) {
                  ((ObjectRecord)recIter.next()).setColumnsForInsert(insertStmt);
                  insertStmt.addBatch();
               }
               m_refreshSize = true;
               // Size is marked for refresh only when rows are actually inserted; updates leave
               // the count unchanged.
               insertStmt.executeBatch();
            }
            success = true;
         } finally {
            m_multiRowLock.writeLock().unlock();
            checkInConnection(conn, atomic ? success : true);
         }
      } catch (SQLException sqle) {
         throw new StorageException(sqle);
      }
   }

   //
   //
   // Inner Classes.
   //
   //

   /**
    * A class to contain a JDBC connection and all resources derived from a JDBC connection.
    *
    */
   private static class ConnectionResources {
      /**
       * Statements are cached by SQL text identity, not content: the hash is
       * System.identityHashCode and equals compares references, so only the same String instance
       * hits the cache. The constants and final fields of AnnotatedObjectDatabase qualify. A SQL
       * string built per call would never match, and would add a new prepared statement to
       * m_preparedStmts every time.
       */
      private static class StatementKey {
         public String m_sql;
         public boolean m_updatable;

         public StatementKey(String sql, boolean updatable) {
            m_sql = sql;
            m_updatable = updatable;
         }

         public int hashCode() {
            int hashCode = System.identityHashCode(m_sql);
            // XOR with 0xFFFFFFFF flips every bit, so the updatable and read-only keys for the
            // same text usually hash apart; equals still tells them apart by m_updatable.
            if (m_updatable) hashCode = hashCode ^ 0xFFFFFFFF;
            return hashCode;
         }

         public boolean equals(Object obj) {
            if (obj.getClass() != StatementKey.class) return false;
            StatementKey key = (StatementKey)obj;
            return key.m_sql == m_sql && key.m_updatable == m_updatable;
         }
      }

      /**
       * The JDBC connection for this object.
       */
      private Connection m_conn;

      /**
       * The map of prepared SQL statements that can be used with
       * the getPreparedStatement() and release() functoins. Each entry
       * in the map maps a StatementKey to a StatementState object.
       * 
       * This map only contains a single entry for every prepared
       * SQL statement in the AnnotatedObjectDatabase class.
       */
      private Map m_preparedStmts = new HashMap();

      /**
       * All of the statements previously checked out by
       * getPrepaedStatement() since the last call to
       * release();
       * 
       * All statements in this list must have an entry
       * in the m_preparedStmts map.
       */
      private List m_dirtyStmts = new LinkedList();

      /**
       * The current statement, may be reused by executeUpdate()
       * and executeQuery() calls. If m_stmt is not null, it must
       * be an updatable Statement if m_updatable is true, or
       * it must be a non-updatable Statment of m_updatable is
       * false.
       */
      private Statement m_stmt;

      /**
       * True if m_stmt is an updatabale statement.
       */
      private boolean m_updatable;

      /**
       * The current result set opened from the connection.
       * We must keep this to be able to close the result
       * whenever we release an open result. After the
       * result is closed, calling next() throws an exception.
       */
      private ResultSet m_currResult;

      private static class StatementState {
         public PreparedStatement m_stmt;
         public boolean m_updatable;
         public boolean m_dirty;

         public StatementState(PreparedStatement stmt, boolean updatable) {
            m_stmt = stmt;
            m_updatable = updatable;
         }
      }

      /**
       * Constructs a new <code>ConnectionResources</code> by acquiring a new
       * connection from the given connection URL.
       * 
       * @param connectionURL
       *           The connection URL to use determines the type of connection.
       * @throws SQLException If an error occurs opening the new JDBC connection.
       */
      public ConnectionResources(String connectionURL) throws SQLException {
         // With auto-commit off, each checkout is one transaction ended by release(); a failed
         // setup closes the new connection before rethrowing.
         m_conn = DriverManager.getConnection(connectionURL);
         try {
            m_conn.setAutoCommit(false);
         } catch (SQLException sqle) {
            close();
            throw sqle;
         }
      }

      /**
       * Closes all result sets and statements acquired from this
       * connection and then the connection itself.
       */
      public void close() {
         // Close all resources acquired from this connection.
         closeSilently(m_currResult);
         closeSilently(m_stmt);
         Iterator iter = m_preparedStmts.values().iterator();
         while (iter.hasNext()) {
            StatementState state = (StatementState)iter.next();
            closeSilently(state.m_stmt);
         }

         // Close this connection.
         try {
            if (m_conn != null) {
               m_conn.close();
            }
         } catch (SQLException sqle) {
            LOG.error("Could not close JDBC connection.", sqle);
         }
      }

      /**
       * Sets up this connection to be used for the given
       * operation.
       * 
       * @param config The configuration operation we are about to perform.
       */
      public void configure(ConnectionConfiguration config) throws SQLException {
         // A write checkout keeps whatever isolation level the connection's previous use left.
         if (config == ConnectionConfiguration.read) {
            m_conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
         } else if (config == ConnectionConfiguration.write) {
            // Don't need to set any transaction isolation, all writes
            // are wrapped into a transaction.
         } else if (config == ConnectionConfiguration.readWrite) {
            m_conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
         } else if (config == ConnectionConfiguration.iterate) {
            m_conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
         } else if (config == ConnectionConfiguration.query) {
            m_conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
         }
      }

      /**
       * Executes a SQL query. If the outstanding resources
       * still contain a non-closed ResultSet it will be
       * closed.
       * 
       * @param query The SQL query to execute.
       * @param updatable True if the ResultSet returned by
       * this method must be updatable.
       * @return The result of executing the query (an open
       * ResultSet).
       * @throws SQLExeption If the query fails to execute.
       */
      public ResultSet executeQuery(String query, boolean updatable) throws SQLException {
         // Only one result set is kept open per connection; running another query closes the
         // previous one.
         if (m_currResult != null) {
            m_currResult.close();
         }
         ensureStatement(updatable);
         return m_currResult = m_stmt.executeQuery(query);
      }

      public ResultSet executeQuery(String query) throws SQLException {
         return executeQuery(query, false);
      }

      /**
       * Executes a query using a prepared statement.
       * 
       * @param stmt The prepared statement to use.
       * @return The results of the query.
       * @throws SQLException if an error occurs.
       */
      public ResultSet executeQuery(PreparedStatement stmt) throws SQLException {
         if (m_currResult != null) {
            m_currResult.close();
         }
         return m_currResult = stmt.executeQuery();
      }

      /**
       * Executes a SQL update.
       * 
       * @param sql SQL update statment to execute.
       * @return Number of rows affected.
       * @throws SQLException
       */
      public int executeUpdate(String sql) throws SQLException {
         // Reuses the current plain statement in whatever updatability mode it was last created
         // with.
         ensureStatement();
         return m_stmt.executeUpdate(sql);
      }

      /**
       * Gets a prepared statement for use with setXXX() methods followed
       * by a call to executeUpdate() or executeQuery(PreparedStatement).
       * 
       * @param sql The SQL text of the prepared statement.
       * @param updatable True if the result of a query executed on the
       * prepared statement must be updatable.
       * @return The prepared statement.
       * @throws SQLException if an error occurs
       */
      public PreparedStatement getPreparedStatement(String sql, boolean updatable) throws SQLException {

         // Look for an existing statement
         StatementKey key = new StatementKey(sql, updatable);
         StatementState state = (StatementState)m_preparedStmts.get(key);
         // A null m_stmt marks a statement dropped in release() after clearing failed; it is
         // prepared again and replaces the entry.
         if (state == null || state.m_stmt == null) {

            // Prepare a new statement with the required text and updatable
            // property.
            PreparedStatement stmt = m_conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
               (updatable) ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
            state = new StatementState(stmt, updatable);
            m_preparedStmts.put(key, state);
         }

         // Assume this will be used.
         if (!state.m_dirty) {
            // Marking statements dirty lets release() clear the parameters and batches of only the
            // statements used since the last checkout.
            state.m_dirty = true;
            m_dirtyStmts.add(state);
         }
         return state.m_stmt;
      }

      public PreparedStatement getPreparedStatement(String sql) throws SQLException {
         return getPreparedStatement(sql, false);
      }

      /**
       * Cleanly releases all resources associated with this connection.
       *
       * @param commit If true, commit the JDBC connection. Else
       * roll back the connection.
       * @throws SQLException
       */
      public void release(boolean commit) throws SQLException {
         // Close all resources acquired from this connection.
         closeSilently(m_currResult);
         // The plain Statement is closed and recreated on next use, while prepared statements stay
         // cached across checkouts.
         closeSilently(m_stmt);
         m_currResult = null;
         m_stmt = null;

         // Clear all of the parameters of all prepared statements
         // in m_dirtyStmts.
         Iterator itr = m_dirtyStmts.iterator();
         while (itr.hasNext()) {
            StatementState state = (StatementState)itr.next();
            // Removed before clearing, so the dirty list is always empty after release(), even
            // when clearing fails.
            itr.remove();
            state.m_dirty = false;
            try {
               state.m_stmt.clearParameters();
               state.m_stmt.clearBatch();
            } catch (SQLException sqle) {
               LOG.error("Unable to clear a cached prepared SQL statement.");

               // Remove the invalidated prepared statement from the cache.
               closeSilently(state.m_stmt);
               state.m_stmt = null;
            }
         }

         // Commit or rollback this connection depending on whether or not
         // recent database operations succeeded.
         if (commit) {
            // Commit or rollback runs after clearing; a failure here propagates to
            // checkInConnection, which closes the connection.
            m_conn.commit();
         } else {
            m_conn.rollback();
         }
      }

      private void ensureStatement(boolean updatable) throws SQLException {
         // Concurrency mode is fixed when a Statement is created, so switching updatability needs
         // a new Statement.
         if (m_stmt != null && m_updatable != updatable) {
            m_stmt.close();
            m_stmt = null;
         }
         m_updatable = updatable;
         ensureStatement();
      }

      private void ensureStatement() throws SQLException {
         if (m_stmt == null) {
            m_stmt = m_conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, m_updatable ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
         }
      }

      private void closeSilently(ResultSet result) {
         try {
            if (result != null) {
               result.close();
            }
         } catch (SQLException sqle) {
            LOG.error("Could not close JDBC result set.", sqle);
         }
      }

      private void closeSilently(Statement stmt) {
         try {
            if (stmt != null) {
               stmt.close();
            }
         } catch (SQLException sqle) {
            LOG.error("Could not close JDBC statement.", sqle);
         }
      }
   } // End of ConnectionResources

   /**
    * Defines how a JDBC connection should be configured for some
    * operation.
    *
    */
   private static class ConnectionConfiguration {
      private final String name;

      private ConnectionConfiguration(String name) {
         this.name = name;
      }
      public String toString() {
         return name;
      }

      /**
       * Configurations are compared by reference in configure().
       */
      public static final ConnectionConfiguration read = new ConnectionConfiguration("read");
      public static final ConnectionConfiguration write = new ConnectionConfiguration("write");
      public static final ConnectionConfiguration readWrite = new ConnectionConfiguration("readWrite");
      public static final ConnectionConfiguration iterate = new ConnectionConfiguration("iterate");
      public static final ConnectionConfiguration query = new ConnectionConfiguration("query");
   } // End of ConnectionConfiguration

   /**
    * An iterator returned by the various <code>readAll</code> methods of this
    * database.
    */
   private class RecordIterator implements IRecordIterator {

      /**
       * The CUID of the most recently returned record. This member is
       * used by the remove and update methods.
       */
      private String m_lastCuid;

      /**
       * The current next object.
       */
      private ObjectRecord m_next;

      /**
       * True if m_next contains a the next object from the result set.
       */
      private boolean m_nextIsFetched;

      /**
       * The iterated result set.
       */
      private ResultSet m_result;

      /**
       * true if iterated records should be read including the
       * annotation.
       */
      private boolean m_includeAnnotation;

      /**
       * The filter being applied to the records in this iteration. If this
       * member is non-null, only records accepted by this filter between calls
       * to next() will be returned by those subsequent calls to next().
       */
      private IFilter m_filter;

      /**
       * The JDBC connection held open by this iterator for interactive updating.
       */
      private ConnectionResources m_conn;

      /**
       * Constructs a newly initalized <code>RecordIterator</code> over a given
       * result set containing the expected tuple structure in
       * <code>m_columns</code>.
       * 
       * @param conn The JDBC connection held open for interactive updating
       * of the database. If non-null, this connection will be returned
       * to the pool when the iterator is closed.
       * @param result The iterated reult set.
       * @param filter The filter to apply to all returned records.
       * @param includeAnnotation true if iterated records should be read
       * including the annotation.
       */
      private RecordIterator(ConnectionResources conn, ResultSet result, IFilter filter, boolean includeAnnotation) throws SQLException {
         m_conn = conn;
         m_result = result;
         m_filter = filter;
         m_includeAnnotation = includeAnnotation;
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#asCollectionsIterator()
       */
      public Iterator asCollectionsIterator() {
         return new CollectionsAdapter(this);
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#hasNext()
       */
      public boolean hasNext() throws StorageException {
         // Fetching lazily makes repeated hasNext() calls consume no rows.
         if (!m_nextIsFetched) {
            getNext();
         }
         return m_next != null;
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#next()
       */
      public ObjectRecord next() throws StorageException {
         if (!m_nextIsFetched) {
            getNext();
         }
         if (m_next == null) {
            throw new NoSuchElementException();
         } else {
            // Cleared so the next hasNext() or next() fetches a new row.
            m_nextIsFetched = false;
            m_lastCuid = m_next.getCUID();
            return m_next;
         }
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#remove()
       */
      public void remove() throws StorageException {
         if (m_lastCuid == null) throw new IllegalStateException("The next() method has not yet been called.");
         // Deletes through a separate pooled connection in its own committed transaction, not
         // through the iterator's connection. m_lastCuid is kept, so a second remove() deletes
         // nothing.
         AnnotatedObjectDatabase.this.delete(m_lastCuid);
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#update(com.torvevia.sdk.biar.om.internal.db.ObjectRecord)
       */
      public void update(ObjectRecord record) throws StorageException {
         if (m_lastCuid == null) throw new IllegalStateException("The next() method has not yet been called.");
         // Only the record last returned by next() may be updated through the iterator.
         if (!record.getCUID().equals(m_lastCuid)) throw new IllegalArgumentException("The record CUID '" + record.getCUID()
            + "'does not match '" + m_lastCuid + "', the CUID of the last record returned by a call to the next() method.");
         // Also runs on a separate connection and commits at once; the row is matched by the
         // record's SI_ID.
         AnnotatedObjectDatabase.this.update(record);
      }

      /*
       * (non-Javadoc)
       * 
       * @see com.torvevia.sdk.biar.om.internal.db.IRecordIterator#close()
       */
      public void close() throws StorageException {
         try {
            // The connection is committed and returned here; a second close() passes null and does
            // nothing. An iterator that is never closed keeps its connection out of the pool.
            AnnotatedObjectDatabase.this.checkInConnection(m_conn);
            m_conn = null; // Allow the underlying conneciton to be reused.
         } catch (SQLException sqle) {
            throw new StorageException(sqle);
         }
      }

      private void getNext() throws StorageException {
         try {
            m_next = null;
            // Rows rejected by the filter are skipped; reaching the end of the result leaves
            // m_next null, which hasNext() reports as false.
            while (m_next == null && m_result.next()) {
               ObjectRecord next = ObjectRecord.extractRecord(AnnotatedObjectDatabase.this, m_result, m_includeAnnotation);
               if (m_filter == null || m_filter.accept(next, AnnotatedObjectDatabase.this)) {
                  m_next = next;
               }
            }
            m_nextIsFetched = true;
         } catch (SQLException sqle) {
            throw new StorageException(sqle);
         }
      }

   } // End of RecordIterator
}
