package com.torvevia.sdk.biar.om.internal.db;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.io.InfoObjectInputStream;
import com.torvevia.sdk.biar.om.internal.io.InfoObjectOutputStream;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An ObjectRecord is an element of the {@link AnnotatedObjectDatabase}
 * which can be viewed as an InfoObject with custom annotation. A record
 * holds the CUID, the ID and the annotation of the InfoObject.
 * <p>More attributes such as the ordinal and the kind extracted from the
 * InfoObject are also available.
 *
 */

public class ObjectRecord {
  private static final ILogger LOG =
    LoggerManager.getLogger(ObjectRecord.class);

  /**
   * Unset is tested by reference, not by contents, so only this exact instance means "no
   * annotation"; a null from setAnnotation(null) counts as set.
   */
  private static final byte[] NO_ANNOTATION_SET = new byte[0];
  /**
   * Zero is below MIN_ORDINAL, so setOrdinal can never produce it, and JDBC getLong returns 0 for
   * SQL NULL, so a null ordinal column reads back as unset.
   */
  private static final long NO_ORDINAL_SET = 0;

  // Constant configuration shared by all instances of ObjectRecord for
  // all instantiations of the AnnotatedObjectDatabase.

  /**
   * Greatest ordinal that can be assigned to a record.
   */
  public static final long MAX_ORDINAL = 0x1L << 32L;

  /**
   * Least ordinal that can be assigned to a record.
   */
  public static final long MIN_ORDINAL = 0x1L;

  /**
   * 1-based JDBC positions in table order: CUID 1, ID 2, KIND 3, ORDINAL 4, OBJ_DATA 5, ANNOTATION
   * 6, additional columns from 7.
   */
  private static final int CUID_INDEX = 1;
  private static final int ID_INDEX = CUID_INDEX + 1;
  private static final int KIND_INDEX = ID_INDEX + 1;
  private static final int ORDINAL_INDEX = KIND_INDEX + 1;
  private static final int OBJ_DATA_INDEX = ORDINAL_INDEX + 1;
  private static final int ANNOTATION_INDEX = OBJ_DATA_INDEX + 1;
  private static final int CUSTOM_COLUMNS_START = ANNOTATION_INDEX + 1;

  // Back-reference to the AnnotatedObjectDatabase that instantiated
  // this record.
  private AnnotatedObjectDatabase m_odb;

  // Information about this ObjectRecord.
  private String m_cuid;
  private int m_id;
  private String m_kind;
  private long m_ordinal;
  private byte[] m_objData;
  private byte[] m_annotation;

  // Columns that are values of columns added to the default schema
  // for an ObjectRecord.
  private Object[] m_columnValues;

  /**
   * Kind and object data stay null until setObject is called.
   */
  ObjectRecord(AnnotatedObjectDatabase odb, String cuid, int id) {
    this(odb);
    m_cuid = cuid;
    m_id = id;
    m_ordinal = NO_ORDINAL_SET;
    m_annotation = NO_ANNOTATION_SET;
  }

  /**
   * m_columnValues stays null when there are no additional columns; every loop over it then runs
   * zero times.
   */
  private ObjectRecord(AnnotatedObjectDatabase odb) {
    // Back-reference to the AnnotatedObjectDatabase is necessary
    // because a lot of extraction and swapping logic is needed.
    m_odb = odb;

    // Hot-plugging of additional columns is enabled at this stage
    // by setting up m_columnValues so that it has enough slots for
    // all of the additional columns.
    if (odb.getAdditionalColumns().length > 0) {
      m_columnValues = new Object[odb.getAdditionalColumns().length];
    }
  }

  /**
   * Returns null both when unset and when the annotation was set to null.
   */
  public Object getAnnotation() throws OMException.StorageException {
    if (m_annotation == NO_ANNOTATION_SET) {
      return null;
    }
    return deserializeObject(m_annotation);
  }

  public String getCUID() {
    return m_cuid;
  }

  public int getId() {
    return m_id;
  }

  public String getKind() {
    return m_kind;
  }

  public IInfoObject getObject() throws OMException.StorageException {
    return (IInfoObject) deserializeObject(m_objData);
  }

  public void setAnnotation(Object annotation)
                            throws OMException.StorageException {
    m_annotation = toByteArray(annotation);
  }

  /**
   * Rejects an InfoObject whose CUID or ID differs from the record. Additional column values are
   * recomputed from obj so they match the stored data.
   */
  public void setObject(IInfoObject obj) throws OMException.StorageException,
                                                OMException.CESDKException {
    try {
      if (!obj.getCUID().equals(m_cuid) || obj.getID() != m_id) {
        throw new IllegalArgumentException("InfoObject CUID and ID must "
                                           + "match the record.");
      }
    }
    catch (SDKException sdke) {
      throw new OMException.CESDKException(sdke);
    }

    m_kind = getKind(obj);
    m_objData = toByteArray(obj);
    ColumnDescriptor[] additionalColumns = m_odb.getAdditionalColumns();
    for (int i = 0; i < additionalColumns.length; i++) {
      m_columnValues[i] = additionalColumns[i].getColumnValue(obj);
    }
  }

  /**
   * Accepts 1 through 2^32 (4294967296) inclusive; the upper bound does not fit in an int.
   */
  public void setOrdinal(long ordinal) {
    if (ordinal < MIN_ORDINAL || ordinal > MAX_ORDINAL) {
      throw new IllegalArgumentException(Long.toString(ordinal));
    }
    m_ordinal = ordinal;
  }

  boolean hasAnnotation() {
    return m_annotation != NO_ANNOTATION_SET;
  }

  boolean hasOrdinal() {
    return m_ordinal != NO_ORDINAL_SET;
  }

  /**
   * Ordinal is not bound, so parameters are CUID 1, ID 2, kind 3, object data 4, annotation 5, and
   * additional columns from 6. This differs from the table positions used by extract.
   */
  void setColumnsForInsert(
         PreparedStatement insertStmt) throws SQLException {
    if (hasOrdinal()) {
      throw new IllegalStateException("Record ordinals cannot be set "
                                      + "during insert; update the "
                                      + "ordinal after insertion.");
    }

    int columnIndex = CUID_INDEX;
    insertStmt.setString(columnIndex++, getCUID());
    insertStmt.setInt(columnIndex++, getId());
    insertStmt.setString(columnIndex++, getKind());
    insertStmt.setBytes(columnIndex++, m_objData);
    insertStmt.setBytes(columnIndex++, hasAnnotation() ? m_annotation : null);

    ColumnDescriptor[] additionalColumns = m_odb.getAdditionalColumns();
    for (int i = 0; i < additionalColumns.length; i++) {
      additionalColumns[i].setColumn(m_columnValues[i],
                                     insertStmt,
                                     columnIndex++);
    }
  }

  /**
   * Ordinal and annotation are bound only when set, so the statement must include those
   * placeholders under the same conditions. Example: neither set, two additional columns gives
   * kind 1, data 2, columns 3 and 4, ID 5.
   */
  void setColumnsForUpdate(PreparedStatement updateStmt)
                 throws SQLException {
    // Update all columns not used in the WHERE clause.
    int columnIndex = 1;
    updateStmt.setString(columnIndex++, getKind());

    if (hasOrdinal()) {
      updateStmt.setLong(columnIndex++, m_ordinal);
    }

    updateStmt.setBytes(columnIndex++, m_objData);
    if (hasAnnotation()) {
      updateStmt.setBytes(columnIndex++, m_annotation);
    }

    ColumnDescriptor[] additionalColumns = m_odb.getAdditionalColumns();
    for (int i = 0; i < additionalColumns.length; i++) {
      additionalColumns[i].setColumn(m_columnValues[i],
                                     updateStmt,
                                     columnIndex++);
    }

    // Now set the WHERE clause.
    updateStmt.setInt(columnIndex, getId());
  }

  /**
   * Uses fixed result positions; an unset ordinal or annotation is left untouched but its index is
   * still skipped. The caller must call updateRow.
   */
  void setColumnsForUpdate(ResultSet updatableResult)
                            throws SQLException {
    int columnIndex = KIND_INDEX;
    updatableResult.updateString(columnIndex++, getKind());

    if (hasOrdinal()) {
      updatableResult.updateLong(columnIndex, m_ordinal);
    }
    columnIndex++;

    updatableResult.updateBytes(columnIndex++, m_objData);
    if (hasAnnotation()) {
      updatableResult.updateBytes(columnIndex, m_annotation);
    }
    columnIndex++;

    ColumnDescriptor[] additionalColumns = m_odb.getAdditionalColumns();
    for (int i = 0; i < additionalColumns.length; i++) {
      additionalColumns[i].updateColumn(m_columnValues[i],
                                        updatableResult,
                                        columnIndex++);
    }
  }

  /**
   * The session lets the stream rebuild InfoObjects; null bytes give null without reading.
   */
  private Object deserializeObject(byte[] bytes)
                                    throws OMException.StorageException {
    if (bytes == null) {
      return null;
    }

    try {
      InfoObjectInputStream in =
        new InfoObjectInputStream(new ByteArrayInputStream(bytes),
                                  m_odb.getSession());
      return in.readObject();
    }
    catch (IOException ioe) {
      throw new OMException.StorageException(ioe);
    }
    catch (ClassNotFoundException cnfe) {
      // Should never happen. Ever.
      throw new Error(cnfe);
    }
  }

  /**
   * When not annotated, the annotation stays unset, so a later update leaves the stored annotation
   * column alone.
   */
  private void extract(ResultSet result, boolean annotated)
               throws SQLException {
    m_cuid = result.getString(CUID_INDEX);
    m_id = result.getInt(ID_INDEX);
    m_kind = result.getString(KIND_INDEX);
    m_ordinal = result.getLong(ORDINAL_INDEX);
    m_objData = result.getBytes(OBJ_DATA_INDEX);
    if (annotated) {
      m_annotation = result.getBytes(ANNOTATION_INDEX);
    }
    else {
      m_annotation = NO_ANNOTATION_SET;
    }

    // Read the additional private columns into a local columns
    // array.
    ColumnDescriptor[] additionalColumns = m_odb.getAdditionalColumns();
    for (int i = 0; i < additionalColumns.length; i++) {
      m_columnValues[i] = result.getObject(CUSTOM_COLUMNS_START + i);
    }
  }

  static ObjectRecord extractRecord(AnnotatedObjectDatabase odb,
                                    ResultSet result,
                                    boolean annotated)
                      throws SQLException {
    ObjectRecord record = new ObjectRecord(odb);
    record.extract(result, annotated);
    return record;
  }

  /**
   * Returns null when the kind cannot be read; the record is still stored.
   */
  private static String getKind(IInfoObject obj) {
    try {
      return obj.getKind();
    }
    catch (SDKException sdke) {
      try {
        LOG.warn("Kind could not be ascertained for InfoObject with "
                 + "cuid '" + obj.getCUID() + "'.");
      }
      catch (SDKException sdke2) {
        // Clearly, this case will never happen.
        LOG.assertTrue(false);
      }
      return null;
    }
  }

  /**
   * Null maps to null, which hasAnnotation treats as set, so an update then writes NULL to the
   * annotation column.
   */
  private static byte[] toByteArray(Object obj)
                          throws OMException.StorageException {
    if (obj == null) {
      return null;
    }

    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      InfoObjectOutputStream out = new InfoObjectOutputStream(bout);
      out.writeObject(obj);
      return bout.toByteArray();
    }
    catch(IOException ioe) {
      throw new OMException.StorageException(ioe);
    }
  }
}
