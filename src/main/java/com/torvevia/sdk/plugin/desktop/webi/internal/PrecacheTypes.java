/*
 * Presents the pre-cache array of a property bag as a set keyed by output type, whose entries are
 * wrapped on demand by createCollectionObject. add builds a standalone PrecacheType, validates its
 * output type, and passes it to the base set, which either stores it or reports that the key is
 * already present.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * The pre-cache entries of a Webi document, one per output type, kept in the SI_PRECACHE_OUTPUTS
 * array of its processing info.
 */
public class PrecacheTypes extends AbstractSDKSet implements IPrecacheTypes
{
    public PrecacheTypes(PropertyBag bag)
    {
        // keyed by output type, so each output type appears at most once
        super(bag, PropertyIDs.SI_TOTAL, PrecacheType.KEY_ID, false);
    }

    protected Object createCollectionObject(int index)
    {
        // Wraps the stored bag itself rather than a copy, so changes made through the entry land
        // in the array.
        return new PrecacheType((PropertyBag) m_bag.get(index));
    }

    /**
     * Adds the entry for an IPrecacheType.CeOutputType value. An output type that is already in
     * the set gives back the entry already stored; any other value throws InvalidArg.
     */
    public IPrecacheType add(int outputType) throws SDKException
    {
        PrecacheType type = new PrecacheType();
        // Validation comes before the add, so an invalid type throws and never reaches the set.
        type.setOutputType(outputType);
        // A false result is taken to mean the key is already present, and the stored entry is
        // looked up by the same boxed output type; e.g. calling add(OUTPUT_HTML) twice returns the
        // first entry both times.
        if (addNewObjectToCollection(type))
        {
            return type;
        }
        return (IPrecacheType) get(new Integer(outputType));
    }
}
