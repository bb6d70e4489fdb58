package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.sdk.plugin.desktop.webi.internal.IWebiPrompts;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Collection of WebiPrompt instances.
 */
class WebiPrompts extends AbstractSDKList implements IWebiPrompts
{
    /**
     * Constructor
     *
     * @param bag a <tt>PropertyBag</tt>.
     */
    WebiPrompts(PropertyBag bag) 
    {
        // The number of prompts is held in SI_TOTAL.
        super(bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    protected Object createCollectionObject(int index) 
    {
        IProperties promptsBag = (IProperties)m_bag.get(index);
        // The prompt wraps the list's own element bag, so changes made through it land in that
        // bag.
        return new WebiPrompt(promptsBag);
    }
    
    /**
     * Adds a WebiPrompt to the list from the specified prompt name.
     *
     * @param promptName the prompt name.
     *
     * @return a WebiPrompt.
     */    
    public IWebiPrompt add(String promptName)
    {
        WebiPrompt prompt = new WebiPrompt(promptName);
        // The same instance is returned, so the caller can go on editing the prompt that was
        // added.
        addNewObjectToCollection(prompt);
        return prompt;
    }
}
