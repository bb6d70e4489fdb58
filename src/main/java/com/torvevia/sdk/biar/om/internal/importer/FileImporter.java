/*
 * Completes file handling for imported InfoObjects by passing each object's old-files bag and
 * permutation, taken from its Annotation, to postProcessFiles and then clearing the annotation.
 * One method handles a single record. The other reads records from the database in batches,
 * processes them, and writes each batch back.
 */
package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.Importer;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;
import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;
import com.dranetor.sdk.occa.infostore.IInfoObject;

import java.util.Iterator;
import java.util.List;

public class FileImporter extends Importer {
  public FileImporter(IArchiveSource src) {
    setSource(src);
  }

  public IInfoObject importFiles(ObjectRecord record) throws BIARException {
    // The processed object is returned but not stored back into the record.
    IInfoObject obj = record.getObject();
    Annotation a = (Annotation) record.getAnnotation();
    try {
      postProcessFiles(obj, a.m_oldFilesBag, a.m_filesPermutation);
    }
    catch (XSDException xsde) {
      throw BIARException.adapt(xsde);
    }
    record.setAnnotation(null);
    return obj;
  }

  public void importFiles(AnnotatedObjectDatabase odb, List ids)
                throws BIARException {
    int count = 0;
    while (count < ids.size()) {
      // The second subList argument also advances count; if CHUNK_CAPACITY were 100, then 250 ids
      // would give batches [0,100), [100,200) and [200,250).
      List batch = ids.subList(count,
                               count = Math.min(count
                                        + ImportParameters.CHUNK_CAPACITY,
                                                ids.size()));
      List records = odb.readAllIds(batch.iterator(), true);

      Iterator itr = records.iterator();
      while (itr.hasNext()) {
        ObjectRecord record = (ObjectRecord) itr.next();
        IInfoObject obj = record.getObject();
        Annotation a = (Annotation) record.getAnnotation();
        try {
          postProcessFiles(obj, a.m_oldFilesBag, a.m_filesPermutation);
        }
        catch (XSDException xsde) {
          throw BIARException.adapt(xsde);
        }
        // setObject serializes the changed object again and refreshes kind and additional column
        // values. Setting a null annotation stores null instead of the no-annotation marker, so an
        // update writes NULL into the annotation column.
        record.setObject(obj);
        record.setAnnotation(null);
      }

      // Each batch is written back before the next one is read.
      odb.updateAll(records.iterator());
    }
  }
}
