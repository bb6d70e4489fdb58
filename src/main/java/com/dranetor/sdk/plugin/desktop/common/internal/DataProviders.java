/*
 * Presents a property bag of data-provider entries as a list. Each element is wrapped on demand in
 * a DataProvider over its nested bag, and add creates a standalone provider and hands it to the
 * base list.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IDataProvider;
import com.torvevia.sdk.plugin.desktop.webi.internal.IDataProviders;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class DataProviders extends AbstractSDKList implements IDataProviders
{

    DataProviders( PropertyBag bag )
    {
        // SI_TOTAL is passed to the base list as its count property.
        super( bag , PropertyIDs.SI_TOTAL , null , false , false );
    }

    
    /**
     * The entry at the given index must be an IProperties bag, or the cast fails.
     */
    protected Object createCollectionObject(int index)
    {
        IProperties dpBag = (IProperties)m_bag.get( index );
        return new DataProvider( dpBag );
    }


    public IDataProvider add(String id, String name)
    {
        DataProvider dp = new DataProvider( id, name );
        addNewObjectToCollection( dp );
        return dp;
    }

}
