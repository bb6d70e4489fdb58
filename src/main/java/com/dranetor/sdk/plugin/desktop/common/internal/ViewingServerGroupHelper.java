/*
 * Implements the viewing server group settings over a document's own property bag, storing the
 * choice and the group as Integers under the SI_MACHINECHOICE and SI_MACHINE IDs. Setters only
 * write the property. Until a value is set, getters fail with PropertyNotFound naming the missing
 * ID; after that they read it with getInt.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.plugin.desktop.common.IViewingServerGroupInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Viewing server group of a document, kept in the object's own properties: the choice in
 * SI_MACHINECHOICE and the group in SI_MACHINE.
 */
class ViewingServerGroupHelper implements IViewingServerGroupInfo
{
    /**
     * The document's own property bag, held by reference, so setters write straight into it.
     */
    private IProperties m_objProps;

    ViewingServerGroupHelper(IProperties objectProps)
    {
        m_objProps = objectProps;
    }

    /**
     * Throws PropertyNotFound when no choice was ever set.
     */
    public int getViewingServerGroupChoice() throws SDKException
    {
        Property prop = (Property) m_objProps.getProperty(PropertyIDs.SI_MACHINECHOICE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINECHOICE);
        // For example, after setViewingServerGroupChoice(2) this returns 2.
        return prop.getInt();
    }

    public void setViewingServerGroupChoice(int choice)
    {
        m_objProps.setProperty(PropertyIDs.SI_MACHINECHOICE, new Integer(choice));
    }

    /**
     * Throws PropertyNotFound when no group was ever set.
     */
    public int getViewingServerGroup() throws SDKException
    {
        Property prop = (Property) m_objProps.getProperty(PropertyIDs.SI_MACHINE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE);
        return prop.getInt();
    }

    public void setViewingServerGroup(int groupID)
    {
        m_objProps.setProperty(PropertyIDs.SI_MACHINE, new Integer(groupID));
    }
}
