package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.ArchiveParser;
import com.torvevia.sdk.biar.internal.IParserCallback;
import com.torvevia.sdk.biar.internal.ImportObject;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.om.internal.concurrent.AbstractThread;
import com.torvevia.sdk.biar.om.internal.concurrent.BlockingQueue;
import com.torvevia.sdk.biar.om.internal.concurrent.IThrowableSink;

import java.io.Reader;

import org.xml.sax.SAXException;

class ParserThread extends AbstractThread implements IParserCallback {
  /**
   * One chunk is filled while the consumer works on the other. The parser blocks waiting for a
   * free chunk when both are out, which bounds memory.
   */
  private static final int CHUNK_POOL_SIZE = 2;

  private final Reader m_reader;
  private final ArchiveParser m_parser;
  private final ImportOptions m_options;

  private final BlockingQueue m_freeChunks = new BlockingQueue();
  private final BlockingQueue m_filledChunks = new BlockingQueue();

  private AnnotationChunk m_current;
  private volatile boolean m_finish;

  public ParserThread(IThrowableSink sink,
                      Reader reader,
                      ArchiveParser parser,
                      ImportOptions options) {
    super("Business Objects - OM parser", sink);
    m_reader = reader;
    m_parser = parser;
    m_options = options;
    for (int i = 0; i < CHUNK_POOL_SIZE; i++) {
      m_freeChunks.add(new AnnotationChunk(ImportParameters.CHUNK_CAPACITY));
    }
    m_current = (AnnotationChunk) m_freeChunks.poll();
  }

  /**
   * Making the free queue non-blocking wakes a parser waiting in onParsed. Its poll may then
   * return null, which the m_finish check catches before m_current is used.
   */
  public void finish() {
    m_finish = true;
    m_freeChunks.setBlocking(false);
  }

  public void onParsed(ImportObject parsed) throws SAXException {

    // We need to allocate a new chunk if we've filled up the current
    // one.
    if (m_current.size() == m_current.getCapacity()) {
      // Blocks here until the consumer hands a chunk back, unless finish has been called.
      m_filledChunks.add(m_current);
      m_current = (AnnotationChunk) m_freeChunks.poll();
    }

    // After filling the current chunk of parsed objects, we may
    // discover that the operation was interrupted.
    if (m_finish) {
      // ThreadDeath as the cause marks a cancellation, which runSafely recognises and does not
      // report.
      throw (SAXException) new SAXException("Parsing interrupted.").initCause(new ThreadDeath());
    }

    // Finally, we add the object to the current chunk.
    m_current.add(new Annotation(parsed));
  }

  /**
   * The caller's chunk is always cleared. When nothing filled is available, it comes back empty,
   * meaning no more data; otherwise it is recycled into the free pool.
   */
  public AnnotationChunk getParsedChunk(AnnotationChunk in) {
    in.clear();
    AnnotationChunk out = (AnnotationChunk) m_filledChunks.poll();
    if (out == null) {
      return in;
    }

    m_freeChunks.add(in);
    return out;
  }

  public void runSafely() {
    try {
      m_parser.addCallback(this);
      m_parser.parse(m_reader, m_options);
      m_parser.removeCallback(this);

      // Register the last partial chunk for consumption.
      m_filledChunks.add(m_current);
      m_filledChunks.setBlocking(false);
    }
    catch (XSDException xsde) {
      Throwable cause = xsde.getCause();
      if (cause instanceof SAXException
          && cause.getCause() instanceof ThreadDeath) {
        /* The thread is being shut down by another thread. */
        return;
      }

      // Some other problem occurred. Pass it on to the sink.
      postThrowable(xsde);
    }
    finally {
      // Runs on every exit path so a consumer waiting for chunks is never left blocked after an
      // error or cancellation.
      m_filledChunks.setBlocking(false);
    }
  }
}
