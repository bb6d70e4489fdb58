/*
 * Keeps a data provider's ID and name in a property bag, either a bag handed in or a new bag
 * filled with SI_ID and SI_NAME. The getters read those two properties and throw PropertyNotFound
 * when either one is absent. assumeProperties moves the two values into another bag and adopts
 * that bag, while copy puts every entry of the current bag into a caller's bag.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IDataProvider;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class DataProvider implements IDataProvider, ISDKElement
{
    
    private IProperties m_propBag;

    /**
     * Wraps an existing bag without copying it, so reads see whatever that bag holds.
     */
    DataProvider( IProperties propBag )
    {
        m_propBag = propBag;
    }
    
    /**
     * Builds a standalone provider that owns a fresh bag; DataProviders.add uses this form for new
     * entries.
     */
    DataProvider( String id, String name )
    {
        m_propBag = new SDKPropertyBag();
        m_propBag.add( PropertyIDs.SI_ID , id , 65536 );
        m_propBag.add( PropertyIDs.SI_NAME , name , 65536 );
    }
    
    public String getID() throws SDKException
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_ID );
        
        if ( prop == null )
            throw new SDKRuntimeException.PropertyNotFound( "SI_ID" );
            
        return (String)prop.getValue();
    }

    public String getName() throws SDKException
    {
        IProperty prop = m_propBag.getProperty( PropertyIDs.SI_NAME );
        
        if ( prop == null )
            throw new SDKRuntimeException.PropertyNotFound( "SI_NAME" );
            
        return (String)prop.getValue();
    }



    /**
     * ID and name are read from the current bag before it is replaced, so both values survive the
     * switch; after this, the getters read from the caller's bag.
     */
    public void assumeProperties(IProperties bag) 
    {
        bag.setProperty( PropertyIDs.SI_ID , m_propBag.getProperty( PropertyIDs.SI_ID ).getValue() );
        bag.setProperty( PropertyIDs.SI_NAME , m_propBag.getProperty( PropertyIDs.SI_NAME ).getValue() );
        
        m_propBag = bag;
        
    }

    public void copy(IProperties properties) 
    {
        properties.putAll( m_propBag );
    }


}
