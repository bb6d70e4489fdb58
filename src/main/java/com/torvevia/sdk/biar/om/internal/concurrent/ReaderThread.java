package com.torvevia.sdk.biar.om.internal.concurrent;

import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.RecordChunk;
import com.torvevia.sdk.biar.om.internal.db.IRecordIterator;

/**
 * A <code>Thread</code> for reading <code>ObjectRecord</code>s from a
 * database into a local queue.  Attempts to read <code>ObjectRecord</code>s
 * from the database are expected to occassionally block; workload that can benefit
 * from decoupling the relatively slow action of reading from the database from
 * the typically fast actions on a local object.  This class fills its local
 * queue with <code>ObjectRecord</code>s while a consumer operates on the
 * <code>ObjectRecord</code>s in the queue.  <code>ReaderThread</code> uses
 * a fixed pool of <code>RecordChunk</code>s to manage this communication
 * between <code>ReaderThread</code> (the producer) and another thread (the consumer).
 */
public class ReaderThread extends AbstractThread
{
  /**
   * Two chunks let the consumer work on one while this thread fills the other.
   */
  private static final int CHUNK_POOL_SIZE = 2;
  
  private final IRecordIterator m_itr;
  private final BlockingQueue m_freeChunks = new BlockingQueue();
  private final BlockingQueue m_filledChunks = new BlockingQueue();
  private volatile boolean m_finish;
  
  /**
   * Initializes this <code>ReaderThread</code>.
   * @param sink the <code>IThrowableSink</code> into which <code>Throwable</code>s thrown
   * by <code>ReaderThread</code> at runtime will be inserted
   * @param itr the <code>IRecordIterator</code> being used to iterator over records in the database
   * @param chunkSize the maximum number of <code>Record</code>s that can appear any one
   * <code>RecordChunk</code>; used as the argument when instantiating <code>RecordChunk</code>s for the
   * fixed-sized <code>RecordChunk</code> pool
   */
  public ReaderThread(IThrowableSink sink, IRecordIterator itr, int chunkSize)
  {
    super("Business Objects - OM reader", sink);
    m_itr = itr;
    // Only these chunks ever circulate between the free and filled queues, which bounds the
    // records held in memory.
    for (int i = 0; i < CHUNK_POOL_SIZE; i++) m_freeChunks.add(new RecordChunk(chunkSize));
  }
  
  /**
   * Tells this <code>ReaderThread</code> to stop reading <code>ObjectRecord</code>s
   * the next time it obtains a free <code>RecordChunk</code>.
   */
  public void finish()
  {
    // The flag is set before unblocking. A reader woken with a null chunk then sees m_finish and
    // breaks before touching the chunk.
    m_finish = true;
    m_freeChunks.setBlocking(false);
  }
  
  /**
   * Submits a <code>RecordChunk</code> to be reused, returning a <code>RecordChunk</code> containing
   * the next <code>ObjectRecord</code>s in the database or blocking until the next <code>RecordChunk</code> is available.
   * When no filled <code>RecordChunk</code>s remain, the submitted <code>RecordChunk</code> is returned empty.
   * @param in <code>RecordChunk</code> to be cleared and reused
   * @return <code>RecordChunk</code> containing the next <code>ObjectRecord</code>s in the database.
   */
  public RecordChunk read(RecordChunk in)
  {
    // Cleared on both paths, so the caller always gets an empty chunk back when nothing is left.
    in.clear();
    // Blocks until a chunk is posted. Returns null only once the reader has stopped and every
    // filled chunk has been taken.
    RecordChunk out = (RecordChunk) m_filledChunks.poll();
    if (out == null) return in;
    // The submitted chunk rejoins the pool only in exchange for a filled one, so the pool count
    // stays fixed.
    m_freeChunks.add(in);
    return out;
  }
  
  public void runSafely()
  {
    try
    {
      try
      {
        while (true)
        {
          RecordChunk chunk = (RecordChunk) m_freeChunks.poll();
          // After finish(), poll may return null, so this check must come before any use of the
          // chunk.
          if (m_finish) break;
          while (chunk.size() < chunk.getCapacity() && m_itr.hasNext())
          {
            chunk.add(m_itr.next());
          }
          // If the iterator is already exhausted, the chunk is posted empty, and read returns it
          // as such.
          m_filledChunks.add(chunk);
          // Stops as soon as the data runs out instead of waiting for another free chunk.
          if (!m_itr.hasNext()) break;
        }
      }
      finally
      {
        // Runs before close and even if iteration throws, so a consumer blocked in read is always
        // released.
        m_filledChunks.setBlocking(false);
        m_itr.close();
      }
    }
    catch (OMException.StorageException se)
    {
      postThrowable(se);
    }
  }
}
