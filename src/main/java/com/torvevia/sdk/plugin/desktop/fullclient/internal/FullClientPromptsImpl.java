package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * FullClientPrompts represent the list of Prompts for a custom FullClient Prompts object. This interface can be used to browse and manage the FullClient Prompts
 * Collection.
 */
public class FullClientPromptsImpl extends AbstractSDKList implements IFullClientPrompts
{
    /**
     * Class Constructor.
     *
     * @param p_bag the default property bag
     */
    public FullClientPromptsImpl(PropertyBag p_bag)
    {
        // Elements are counted through SI_TOTAL in the given bag.
        super(p_bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    /**
     * Creates the object wrapper for a collection element.
     *
     * <p>
     * For this class implementation, a FullClientPromptImpl object is created for the element's property bag.
     * </p>
     *
     * @param p_idx The index of the KEY whose value will represent an object which you want to interface with via SDK methods.
     */
    protected Object createCollectionObject(int p_idx)
    {
        // Each element's value is itself a property bag. The prompt keeps it by reference, so
        // edits made through the returned prompt change this collection's bag.
        IProperties l_promptsBag = (IProperties)m_bag.get(p_idx);

        return new FullClientPromptImpl(l_promptsBag);
    }

    /**
     * Add a new Prompt to the collection. Be sure to commit the new collection to the repository or the Prompt will not be added.
     *
     * @param p_name the name of the new Prompt
     * @return an IFullClientPrompt object; this new Prompt object cannot be used until it is committed.
     */
    public IFullClientPrompt add(String p_name)
    {
        // The new prompt gets its own bag, already holding name, values and dataproviders, before
        // it is handed to addNewObjectToCollection.
        FullClientPromptImpl l_prompt = new FullClientPromptImpl(p_name);

        addNewObjectToCollection(l_prompt);
        return l_prompt;
    }

}
