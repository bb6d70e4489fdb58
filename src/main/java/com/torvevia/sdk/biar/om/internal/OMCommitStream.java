/*
 * Streams database records to the committer through a reader thread that fills input chunks, and
 * collects updated objects into output chunks that a writer thread consumes. Errors from either
 * thread or from this class are posted to the inherited sink, and each public method ends by
 * rethrowing them, with BIARExceptions wrapped as SDKException.Unexpected. The constructor runs
 * reset, and close flushes the last output chunk and joins both threads.
 */
package com.torvevia.sdk.biar.om.internal;

import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.concurrent.Concurrent;
import com.torvevia.sdk.biar.om.internal.concurrent.ReaderThread;
import com.torvevia.sdk.biar.om.internal.concurrent.WriterThread;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ICommitStream;

class OMCommitStream extends ThrowableSink implements ICommitStream {

  /**
   * Wraps an int commit level, and fromInt builds a new instance on each call.
   */
  public static class CommitLevel {
    public static CommitLevel fromInt(int value) {
      return new CommitLevel(value);
    }

    private CommitLevel(int value) {
      m_intValue = value;
    }

    public int toInt() {
      return m_intValue;
    }

    private int m_intValue;
  }

  public OMCommitStream(AnnotatedObjectDatabase odb, CommitLevel global) throws SDKException {
    m_odb = odb;
    m_global = global;
    reset();
  }

  public void close() throws SDKException {
    try {
      if (m_reader != null) {
        m_reader.finish();
      }

      if (m_writer != null) {
        // Hands over the partly filled output chunk, which the capacity check in onUpdate has not
        // sent.
        m_writer.update(m_out);
        m_writer.finish();
      }

      Concurrent.join(m_reader);
      Concurrent.join(m_writer);
    }
    finally {
      rethrowSDKException();
    }
  }

  public boolean hasNext() throws SDKException {
    try {
      // Reads one object ahead and caches it in m_next, so the next call to next() returns it
      // instead of reading again.
      return
        ((m_next == null) ?
         ((m_next = getNext()) != null) :
         true
        );
    }
    finally {
      rethrowSDKException();
    }
  }

  public IInfoObject next() throws SDKException {
    try
    {
      IInfoObject next = ((m_next == null) ? getNext() : m_next);
  
      m_next = null;
  
      // A null global level leaves each object's own commit level unchanged.
      if (m_global != null) {
        next.setCommitLevel(m_global.toInt());
      }
  
      return next;
    }
    finally {
      rethrowSDKException();
    }
  }

  public void onUpdate(IInfoObject obj) throws SDKException {
    try {
      // A full chunk is exchanged with the writer, which returns the chunk to keep filling.
      if (m_out.size() == m_out.getCapacity()) {
        m_out = m_writer.update(m_out);
      }
  
      try {
        m_out.add(m_odb.newRecord(obj));
      }
      catch (OMException ome) {
        postThrowable(ome);
      }
    }
    finally {
      rethrowSDKException();
    }
  }

  public void reset() throws SDKException {
    try {
      // Stops and joins the threads from any earlier pass before new chunks and threads replace
      // them.
      close();
  
      m_in = new RecordChunk(CHUNK_SIZE);
      m_out = new RecordChunk(CHUNK_SIZE);
      m_next = null;
  
      try {
        synchronized (this) {
          m_reader = new ReaderThread(this, m_odb.readAll(false, true), CHUNK_SIZE);
          m_writer = new WriterThread(this, m_odb, CHUNK_SIZE);
  
          m_reader.start();
          m_writer.start();
        }
      }
      catch (OMException.StorageException omse) {
        postThrowable(omse);
      }
    }
    finally {
      rethrowSDKException();
    }
  }

  private IInfoObject getNext() {
    // This also holds on the first call, when m_in is empty; the reader then swaps the used chunk
    // for a refilled one, and an empty chunk marks the end of input.
    if (m_inIndex >= m_in.size()) {
      m_in = m_reader.read(m_in);

      if (m_in.size() == 0) {
        return null;
      }

      m_inIndex = 0;
    }

    try {
      IInfoObject ret = m_in.get(m_inIndex++).getObject();
  
      return ret;
    }
    catch (OMException.StorageException omse) {
      postThrowable(omse);
    }

    return null;
  }

  private void rethrowSDKException() throws SDKException {
    try {
      rethrowExceptions();
    }
    catch (BIARException be) {
      throw new SDKException.Unexpected(be);
    }
  }

  private AnnotatedObjectDatabase m_odb;
  private CommitLevel m_global;
  private ReaderThread m_reader;
  private WriterThread m_writer;
  private RecordChunk m_in;
  private RecordChunk m_out;
  private int m_inIndex;
  private IInfoObject m_next;

  /**
   * Rounds to 251 records per chunk.
   */
  private static final int CHUNK_SIZE = Math.round(250.5f);
}
