/*
 * Both values are compile-time constants, so classes that use them copy the numbers in and must be
 * recompiled when the values change.
 */
package com.torvevia.sdk.biar.om.internal.importer;

/**
 * Sizes used by the archive import.
 */
class ImportParameters
{
  /**
   * Records per chunk handed between the parser, the batch importers and the writer, and the
   * batch size of FileImporter.
   */
  static final int CHUNK_CAPACITY = 100;
  
  /**
   * Number of BatchImporter threads, and so of parties at the barrier between the two passes.
   */
  static final int NUM_CONCURRENT_BATCHES = 2;
  
  private ImportParameters()
  {
  }
}
