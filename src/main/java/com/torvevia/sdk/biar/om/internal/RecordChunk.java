package com.torvevia.sdk.biar.om.internal;

import com.torvevia.sdk.biar.om.internal.db.ObjectRecord;

/**
 * A strongly typed chunk of object records.
 */
public class RecordChunk extends Chunk {

    /**
     * Creates a record chunk.
     * 
     * @param _capacity
     *            Maximum capacity of the chunk.
     */
    public RecordChunk(int _capacity) {
        super(_capacity);
    }

    /**
     * Adds an object record to the chunk.
     * 
     * @param _record
     *            Object record to add.
     */
    public void add(ObjectRecord _record) {
        // Only ObjectRecords go in through this method, which keeps the cast in get() valid.
        addRaw(_record);
    }

    /**
     * Retrieves an object record from the chunk.
     * 
     * @param _idx
     *            Index of the object record to retrieve.
     * @return Object record at index.
     */
    public ObjectRecord get(int _idx) {
        // The cast holds as long as entries are added only through add().
        return (ObjectRecord) getRaw(_idx);
    }
}
