package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IDataProvider;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * The IDataProvider object gives access to information about a FullClient DataProvider attached to a prompt.
 */
public class PromptDataProviderImpl implements IDataProvider, ISDKElement
{
    /**
     * The backing bag. assumeProperties replaces it, so getID and getName read whichever bag is
     * current.
     */
    private IProperties m_propBag;

    /**
     * Class Constructor.
     *
     * @param p_properties the property bag for the new object
     */
    public PromptDataProviderImpl(IProperties p_properties)
    {
        // The given bag is kept, not copied, so this object reads and writes the caller's bag.
        m_propBag = p_properties;
    }

    /**
     * Class Constructor. Creates a PromptDataProvider identified by <code>p_id</code>.
     *
     * @param p_id the ID of the PromptDataProvider
     * @param p_name the name of the PromptDataProvider
     */
    PromptDataProviderImpl(String p_id, String p_name)
    {
        // Only SI_ID and SI_NAME are set. Those are exactly the two keys that assumeProperties
        // reads.
        m_propBag = new SDKPropertyBag();
        m_propBag.add(PropertyIDs.SI_ID, p_id, 65536);
        m_propBag.add(PropertyIDs.SI_NAME, p_name, 65536);
    }

    /**
     * Returns the value of the <code>SI_ID</code> property.
     *
     * @return the ID of the dataprovider
     * @throws SDKException
     */
    public String getID() throws SDKException
    {
        IProperty l_property = m_propBag.getProperty(PropertyIDs.SI_ID);

        // A missing ID raises a runtime exception instead of returning null.
        if (l_property == null)
        {
            throw new SDKRuntimeException.PropertyNotFound("SI_ID");
        }

        // The cast expects a String value. Any other stored type throws ClassCastException.
        return (String)l_property.getValue();
    }

    /**
     * Returns the value of the name <code>SI_NAME</code> property.
     *
     * @return the name of the dataprovider
     * @throws SDKException
     */
    public String getName() throws SDKException
    {
        IProperty l_property = m_propBag.getProperty(PropertyIDs.SI_NAME);

        // As with the ID, a missing name throws rather than returning null.
        if (l_property == null)
        {
            throw new SDKRuntimeException.PropertyNotFound("SI_NAME");
        }

        return (String)l_property.getValue();
    }

    /**
     * Makes the client take on the identity of another SDK object.
     *
     * <p>
     * The ID and name of this dataprovider are written into the new bag before it replaces the current one.
     * </p>
     *
     * @param p_bag The new property bag.
     */
    public void assumeProperties(IProperties p_bag)
    {
        // Both values are read from the old bag before m_propBag is replaced. Both keys must exist
        // there, or the chained getValue call fails.
        p_bag.setProperty(PropertyIDs.SI_ID, this.m_propBag.getProperty(PropertyIDs.SI_ID).getValue());
        p_bag.setProperty(PropertyIDs.SI_NAME, this.m_propBag.getProperty(PropertyIDs.SI_NAME).getValue());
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
        // Copies entries only. This object keeps its current bag.
        p_properties.putAll(m_propBag);
    }
}
