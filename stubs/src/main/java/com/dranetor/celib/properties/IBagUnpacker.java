// Stand-in for the outside common library: a source of a property bag's wire image.
package com.dranetor.celib.properties;

/**
 * Reads a bag from its wire image.
 */
public interface IBagUnpacker
{
    void initialize(char[] wireImage);

    /**
     * Adds the items of the wire image to the bag (nested bags are merged).
     */
    void unpackInto(PropertyBag bag);
}
