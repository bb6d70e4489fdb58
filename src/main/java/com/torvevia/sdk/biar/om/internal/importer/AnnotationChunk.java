/*
 * Typed wrapper over Chunk that stores and returns Annotation objects through the raw accessors.
 */
package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.sdk.biar.om.internal.Chunk;

class AnnotationChunk extends Chunk {
  public AnnotationChunk(int capacity) {
    super(capacity);
  }

  public void add(Annotation annotation) {
    addRaw(annotation);
  }

  Annotation get(int i) {
    return (Annotation) getRaw(i);
  }
}
