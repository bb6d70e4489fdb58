/*
 * Presents an array property bag as a java.util.List of the raw values it holds, using
 * AbstractSDKList with SI_TOTAL as the count property. One class serves all five publication list
 * interfaces, so each of those getters hands back the same kind of live view.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.plugin.desktop.common.IDestinationProgIDs;
import com.dranetor.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IFormatInfos;
import com.dranetor.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * A list of plain values kept in an array property (count under SI_TOTAL); the publication lists
 * of the helpers in this package.
 */
class ValueList extends AbstractSDKList implements IFormatInfos, IScopeBatchScopes, IDestinationProgIDs,
        IDynamicRecipientVariableMappings, IPublicationDocumentVariableMappings
{
    ValueList(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    /**
     * Appends the value to the array; duplicates are kept.
     */
    public boolean add(Object o)
    {
        // The value goes into the bag first, then addNewObjectToCollection brings the list up to
        // date; nothing is rejected, so the result is always true.
        m_bag.add(o);
        addNewObjectToCollection();
        return true;
    }

    protected Object createCollectionObject(int index)
    {
        // Each element is the value stored at that index of the bag, returned without wrapping.
        return m_bag.get(index);
    }
}
