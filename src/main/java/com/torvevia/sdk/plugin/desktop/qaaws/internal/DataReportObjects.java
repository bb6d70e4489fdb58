/*
 * Set of report objects kept in a property bag, counted under SI_TOTAL and keyed through
 * DataReportObject.KEY_ID on SI_NAME, which holds each object's id. add creates and initializes a
 * new object and offers it to the set, and createCollectionObject wraps a stored entry when it is
 * read back.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObject;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObjects;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class DataReportObjects extends AbstractSDKSet implements IDataReportObjects
{
    public DataReportObjects(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, DataReportObject.KEY_ID, false);
    }

    public IDataReportObject add(String name, String internalName, String id, String type, String formulae, String universeName, String universeCuid, int qualification, int expressionType, boolean isMandatory, boolean isFilterBlock, boolean isExtraFilter, boolean isSelected)
    {
        DataReportObject param = new DataReportObject();
        // add takes name, internalName and id first, but initialize wants the universe name and
        // CUID first and the flags in another order. For example, isMandatory is the tenth
        // argument here and lands as initialize's eleventh parameter, so keep this mapping when
        // changing either signature.
        param.initialize(universeName, universeCuid, name, internalName, id, type, formulae, qualification, expressionType, isExtraFilter, isMandatory, isFilterBlock, isSelected);
        // Null is returned if addNewObjectToCollection does not accept the object.
        if (addNewObjectToCollection(param))
            return param;

        return null;
    }

    protected Object createCollectionObject(int index)
    {
        // The wrapper reads and writes the stored entry's bag directly.
        return new DataReportObject((IProperties) m_bag.get(index));
    }
}
