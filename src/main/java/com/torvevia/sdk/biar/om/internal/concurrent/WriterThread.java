/*
 * Writes record chunks to the database on a background thread. insert and update queue the
 * caller's filled chunk as a WriteOp and hand back an empty chunk from a pool of two. The thread
 * writes each op in order through insertAll or updateAll, clears the chunk and returns it to the
 * pool, so callers wait when both pooled chunks are in use. After finish, new ops are refused and
 * the thread stops once the queue is drained.
 */
package com.torvevia.sdk.biar.om.internal.concurrent;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.RecordChunk;
import com.torvevia.sdk.biar.om.internal.db.AnnotatedObjectDatabase;

public class WriterThread extends AbstractThread
{
  private static final int CHUNK_POOL_SIZE = 2;
  
  private final AnnotatedObjectDatabase m_odb;
  private final BlockingQueue m_freeChunks = new BlockingQueue();
  private final BlockingQueue m_writeOps = new BlockingQueue();
  private boolean m_finish;
  
  public WriterThread(IThrowableSink sink, AnnotatedObjectDatabase odb, int chunkSize)
  {
    super("Business Objects - OM writer", sink);
    m_odb = odb;
    for (int i = 0; i < CHUNK_POOL_SIZE; i++) m_freeChunks.add(new RecordChunk(chunkSize));
  }
  
  public void finish()
  {
    // doWriteOp holds this same monitor, so setting the flag cannot interleave with queueing an
    // op, and no op is added after the queue stops blocking.
    synchronized (m_writeOps)
    {
      m_finish = true;
      m_writeOps.setBlocking(false);
    }
  }
  
  public void runSafely()
  {
    try
    {
      while (true)
      {
        WriteOp op = (WriteOp) m_writeOps.poll();
        // Null comes only after finish turned blocking off and the queue is empty.
        if (op == null) return;
        if (op.m_insert)
        {
          m_odb.insertAll(op.m_chunk.iterator());
        }
        else
        {
          m_odb.updateAll(op.m_chunk.iterator());
        }
        op.m_chunk.clear();
        m_freeChunks.add(op.m_chunk);
      }
    }
    catch (OMException.StorageException omse)
    {
      postThrowable(omse);
      // The writer no longer returns chunks, so callers waiting for a free one must not block.
      m_freeChunks.setBlocking(false);
    }
  }
  
  public RecordChunk update(RecordChunk records)
  {
    return doWriteOp(new WriteOp(records, false));
  }
  
  public RecordChunk insert(RecordChunk records)
  {
    return doWriteOp(new WriteOp(records, true));
  }
  
  private RecordChunk doWriteOp(WriteOp writeOp)
  {
    synchronized (m_writeOps)
    {
      if (m_finish) throw new IllegalStateException();
      m_writeOps.add(writeOp);
      RecordChunk chunk = (RecordChunk) m_freeChunks.poll();
      // Null means the writer stopped on a storage error, which it posted; the caller's own chunk
      // is handed back empty.
      if (chunk == null)
      {
        writeOp.m_chunk.clear();
        return writeOp.m_chunk;
      }
      return chunk;
    }
  }
  
  private static class WriteOp
  {
    public RecordChunk m_chunk;
    public boolean m_insert;
    
    public WriteOp(RecordChunk chunk, boolean insert)
    {
      m_chunk = chunk;
      m_insert = insert;
    }
  }
}
