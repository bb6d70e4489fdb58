package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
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
 * This class represents a FullClient Prompt.
 */
public class FullClientPromptImpl implements IFullClientPrompt, ISDKElement
{
    /**
     * The backing bag. assumeProperties replaces it, so the getters always read whichever bag is
     * current.
     */
    private IProperties m_propBag;

    /**
     * Class Constructor.
     *
     * @param p_propBag the property bag containing SDK established values.
     */
    public FullClientPromptImpl(IProperties p_propBag)
    {
        m_propBag = p_propBag;
    }

    /**
     * Constructs the default prompt with <code>name</code> as its name.
     *
     * @param p_name the name of the Prompt
     */
    public FullClientPromptImpl(String p_name)
    {
        m_propBag = new SDKPropertyBag();
        // All three keys are added, even with null values, because assumeProperties reads each of
        // them with no null check.
        m_propBag.add(PropertyIDs.SI_NAME, p_name, 65536);
        m_propBag.add(PropertyIDs.SI_VALUES, null, 134217728);
        m_propBag.add(PropertyIDs.SI_DATAPROVIDERS, null, 134217728);
    }

    /**
     * Returns the value of the <code>SI_NAME</code> property.
     *
     * @return the name of the Prompt
     * @throws SDKException
     */
    public String getName() throws SDKException
    {
        IProperty l_property = m_propBag.getProperty(PropertyIDs.SI_NAME);

        // A missing name raises a runtime exception. getValues returns null in the same case.
        if (l_property == null)
        {
            throw new SDKRuntimeException.PropertyNotFound("SI_NAME");
        }

        return (String)l_property.getValue();
    }

    /**
     * Returns the possible values of the <code>SI_VALUES</code> property.
     *
     * @return the possible values, or null if the property is not present
     * @throws SDKException
     */
    public List getValues() throws SDKException
    {
        Property l_property = (Property)m_propBag.getProperty(PropertyIDs.SI_VALUES);

        // An absent SI_VALUES gives null, not an empty list, so callers must check for null.
        if (l_property == null)
        {
            return null;
        }

        // Wraps the nested bag as a list, using SI_TOTAL as its count key.
        return new PropertyArrayHelper(l_property.getPropertyBag(), PropertyIDs.SI_TOTAL);
    }

    /**
     * A list of attached dataproviders to this prompt, read from the <code>SI_DATAPROVIDERS</code> property.
     *
     * @return the list of attached dataproviders to this prompt
     * @throws SDKException
     */
    public List getDataProviders() throws SDKException
    {
        // This requires SI_DATAPROVIDERS to be present. There is no null fallback here as there is
        // in getValues.
        Property    l_property = (Property)m_propBag.getProperty(PropertyIDs.SI_DATAPROVIDERS);

        return new PromptDataProvidersImpl(l_property.getPropertyBag());
    }

    /**
     * Makes the client take on the identity of another SDK object.
     *
     * <p>
     * The name, values and dataproviders of this prompt are written into the new bag before it replaces the current one.
     * </p>
     *
     * @param p_bag The new property bag.
     */
    public void assumeProperties(IProperties p_bag)
    {
        // Values are read from the old bag before m_propBag is reassigned. Each of the three keys
        // must exist in the current bag, or the chained getValue call fails.
        p_bag.setProperty(PropertyIDs.SI_NAME, this.m_propBag.getProperty(PropertyIDs.SI_NAME).getValue());
        p_bag.setProperty(PropertyIDs.SI_VALUES, this.m_propBag.getProperty(PropertyIDs.SI_VALUES).getValue());
        p_bag.setProperty(PropertyIDs.SI_DATAPROVIDERS, this.m_propBag.getProperty(PropertyIDs.SI_DATAPROVIDERS).getValue());
        m_propBag = p_bag;
    }

    /**
     * Copies the element into another IProperties.
     *
     * <p>
     * The difference between copy and assumeProperties is that the latter alters the actual object reference where as the former only makes a copy of the actual
     * properties.
     * </p>
     *
     * @param p_properties the properties collection into which this properties should be copied.
     */
    public void copy(IProperties p_properties)
    {
        // Copies entries only. This object keeps its own bag, unlike assumeProperties.
        p_properties.putAll(m_propBag);
    }

}
