package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IDataProvider;
import com.torvevia.sdk.plugin.desktop.fullclient.IDataProviders;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * List of DataProviders hooked up to a prompt.
 */
public class PromptDataProvidersImpl extends AbstractSDKList implements IDataProviders
{
    /**
     * Class Constructor.
     *
     * @param p_bag the default property bag
     */
    public PromptDataProvidersImpl(PropertyBag p_bag)
    {
        // Elements are counted through SI_TOTAL. This is the same layout FullClientPromptsImpl
        // uses.
        super(p_bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    /**
     * Creates the object wrapper for a collection element.
     *
     * <p>
     * For this class implementation, a PromptDataProviderImpl object is created for the element's property bag.
     * </p>
     *
     * @param p_idx The index of the KEY whose value will represent an object which you want to interface with via SDK methods.
     */
    protected Object createCollectionObject(int p_idx)
    {
        // The element bag is wrapped by reference, so edits through the returned provider change
        // this list's bag.
        IProperties l_dpBag = (IProperties)m_bag.get(p_idx);

        return new PromptDataProviderImpl(l_dpBag);
    }

    /**
     * Add a new DataProvider to this collection. You must commit the parent object in order to add the new data provider.
     *
     * @param p_id the ID of the data provider.
     * @param p_name the name of the data provider.
     *
     * @return IDataProvider object; this new object cannot be used until it is committed.
     */
    public IDataProvider add(String p_id, String p_name)
    {
        // Builds the provider on a fresh bag holding only SI_ID and SI_NAME, then hands it to
        // addNewObjectToCollection.
        PromptDataProviderImpl l_dp = new PromptDataProviderImpl(p_id, p_name);

        addNewObjectToCollection(l_dp);

        return l_dp;
    }
}
