package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.List;

/**
 * WebiPrompt represents a prompt in a Webi document.
 */
class WebiPrompt implements IWebiPrompt, ISDKElement
{
    /**
     * Indicates the property bag that represents prompt properties.
     */
    private IProperties m_propBag;
    
    /**
     * Constructor
     *
     * @param propBag a property bag.
     */
    WebiPrompt(IProperties propBag) {
        m_propBag = propBag;
    }
    
    /**
     * Constructor
     *
     * @param name the name of a prompt.
     */
    WebiPrompt(String name) {
        // The prompt gets a bag of its own. No other object shares it until assumeProperties
        // replaces it.
        m_propBag = new SDKPropertyBag();
        
        // 65536: property with a plain value; 134217728: property holding a nested bag
        m_propBag.add(PropertyIDs.SI_NAME,          name,           65536);
        m_propBag.add(PropertyIDs.SI_DISABLED,      Boolean.FALSE,  65536);
        // The nested collections start empty (null) and are filled in later.
        m_propBag.add(PropertyIDs.SI_VALUES,        null,           134217728);
        m_propBag.add(PropertyIDs.SI_INDEX,         null,           134217728);
        m_propBag.add(PropertyIDs.SI_DATAPROVIDERS, null,           134217728);
    }    

    /**
     * @see IWebiPrompt#getName()
     */
    public String getName() throws SDKException 
    {
        IProperty prop = m_propBag.getProperty(PropertyIDs.SI_NAME);
        if (prop == null) {
            throw new SDKRuntimeException.PropertyNotFound("SI_NAME");
        }
        return (String)prop.getValue(); 
    }
    
    /**
     * @see IWebiPrompt#getValues()
     */
    public List getValues() throws SDKException 
    {
        Property prop = (Property)m_propBag.getProperty(PropertyIDs.SI_VALUES);
        /* Prompt value collection is a standard collection property. */ 
        return new PropertyArrayHelper(prop.getPropertyBag(), PropertyIDs.SI_TOTAL);
    }
    
    /**
     * @see IWebiPrompt#getValueIndexes()
     */
    public List getValueIndexes() throws SDKException 
    {
        Property prop = (Property)m_propBag.getProperty(PropertyIDs.SI_INDEX);
        if (prop == null) {
            throw new SDKRuntimeException.PropertyNotFound("SI_INDEX");
        }
        /* Prompt value collection is a standard collection property. */     
        return new PropertyArrayHelper(prop.getPropertyBag(), PropertyIDs.SI_TOTAL);
    }

    /**
     * @see IWebiPrompt#getDataProviders()
     */
    public List getDataProviders() throws SDKException 
    {
        Property prop = (Property)m_propBag.getProperty(PropertyIDs.SI_DATAPROVIDERS);
        return new DataProviders(prop.getPropertyBag());
    }
    
    // ISDKElement implementation
    public void assumeProperties(IProperties bag)
    {
        // All five values are copied into the supplied bag before the switch below. Copying after
        // the switch would read the supplied bag back into itself.
        bag.setProperty(PropertyIDs.SI_NAME,            m_propBag.getProperty(PropertyIDs.SI_NAME).getValue());
        bag.setProperty(PropertyIDs.SI_DISABLED,        m_propBag.getProperty(PropertyIDs.SI_DISABLED).getValue());
        bag.setProperty(PropertyIDs.SI_VALUES,          m_propBag.getProperty(PropertyIDs.SI_VALUES).getValue());
        bag.setProperty(PropertyIDs.SI_INDEX,           m_propBag.getProperty(PropertyIDs.SI_INDEX).getValue());
        bag.setProperty(PropertyIDs.SI_DATAPROVIDERS,   m_propBag.getProperty(PropertyIDs.SI_DATAPROVIDERS).getValue());

        // From here on, every read and write goes to the supplied bag, and the original bag is
        // dropped.
        m_propBag = bag;
    }
    
    public void copy(IProperties properties) 
    {
        // The target receives the current bag's entries; this prompt keeps using its own bag.
        properties.putAll(m_propBag);
    }

    /**
     * Get skip
     *
     * @return the Skip flag. This flag implies whether this prompt is to be skipped.
     */
    public boolean isSkipped() throws SDKException {
        IProperty skipProp = m_propBag.getProperty(PropertyIDs.SI_DISABLED);
        
        // A prompt without SI_DISABLED counts as not skipped.
        if (skipProp == null) {
            return false;
        }
        // This compares text, so both Boolean.TRUE and the string "true" mean skipped, while
        // "TRUE" does not.
        return Boolean.TRUE.toString().equals(skipProp.getValue().toString());
    }

    /**
     * Set skip
     *
     * @param skip the Skip flag. This flag implies whether this prompt is to be skipped.
     */
    public void setSkipped(boolean skip) {
    	// The skip flag is stored as SI_DISABLED, the same property isSkipped reads.
    	m_propBag.setProperty(PropertyIDs.SI_DISABLED, skip);
    }
}
