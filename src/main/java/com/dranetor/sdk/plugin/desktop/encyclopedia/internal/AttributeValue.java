/*
 * Represents one attribute value that can be held as a date, a string, an int or a boolean, each
 * stored under its own named property. initialize runs the base setup, places the object under a
 * fixed parent CUID and titles it from its CUID. It then writes defaults and creates two
 * relationship bags, one for a topic and one for an attribute definition. The typed getters and
 * setters go straight through getProperty and properties(), so a getter sees whatever its setter
 * last stored under the same property ID.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAttributeValue;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

class AttributeValue extends AbstractInfoObject implements IAttributeValue
{

    public void initialize(ISecuritySession session, IInfoObjects plugin, ObjectID_Ex plugexObjId, short kind)
        throws SDKException
    {
        // This runs first because every later step reads or writes properties() or getCUID() of
        // the object being prepared.
        super.initialize(session, plugin, plugexObjId, kind);    
        
        this.properties().setProperty("SI_PARENT_CUID","AQO6STrJC1BErbrCE3K5wYk");
        
        setTitle("New AttributeValue " + this.getCUID());
        
                          
		// set default values for properties
		setValueAsString("");
		// Only the string, int and boolean values get defaults here; the date property is left
		// unset.
		setValueAsInt(0);
		setValueAsBoolean(false);				
				
		IProperty p  = null;
        IProperties bag = null;
        
		// Initialize relationship value = null		
		properties().add("SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE",null,134217728);
        p = properties().getProperty("SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        // The property added just above holds null, yet its value is read back and cast to
        // IProperties; the code relies on flag 134217728 making it a nested bag, because a null
        // bag would make the next line throw NullPointerException.
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE",null,134217728);
        // The same add, read-back and seed steps repeat for the second relationship; p and bag are
        // simply reassigned, so no state from the first relationship carries over.
        p = properties().getProperty("SI_ATTRIBUTEDEFINITION_DEFINITION_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
   
	}

    
    /**
     * Each property ID is defined once, when the class loads, and the getter and the setter both
     * use it.
     */
    protected static final Integer P_SI_VALUEASDATE = CePropertyID.define("SI_VALUEASDATE");

    public java.util.Date getValueAsDate(){
		IProperty p = getProperty(P_SI_VALUEASDATE);
		// The stored value must be a Date or null; any other type throws ClassCastException here.
		return (java.util.Date)p.getValue();        
    }
           
    public void setValueAsDate(java.util.Date value){
		IProperties properties = properties();
		properties.setProperty( P_SI_VALUEASDATE, value );        
    }
     
    
    protected static final Integer P_SI_VALUEASSTRING = CePropertyID.define("SI_VALUEASSTRING");

    public java.lang.String getValueAsString(){
		IProperty p = getProperty(P_SI_VALUEASSTRING);
		return (java.lang.String)p.getValue();        
    }
           
    public void setValueAsString(java.lang.String value){
		IProperties properties = properties();
		properties.setProperty( P_SI_VALUEASSTRING, value );        
    }
     
    
    protected static final Integer P_SI_VALUEASINT = CePropertyID.define("SI_VALUEASINT");

    public int getValueAsInt(){
		IProperty p = getProperty(P_SI_VALUEASINT);
		// The stored value is cast to Integer and unboxed; initialize writes 0, so a fresh object
		// reads back 0 rather than failing on null.
		return ((Integer)p.getValue()).intValue();        
    }
           
    public void setValueAsInt(int value){
		IProperties properties = properties();
		properties.setProperty( P_SI_VALUEASINT, value );        
    }
     
    
    protected static final Integer P_SI_VALUEASBOOLEAN = CePropertyID.define("SI_VALUEASBOOLEAN");

    public boolean getValueAsBoolean(){
		IProperty p = getProperty(P_SI_VALUEASBOOLEAN);
		// Unboxing a null value would throw NullPointerException; the false default written in
		// initialize prevents this on a fresh object.
		return ((Boolean)p.getValue()).booleanValue();        
    }
           
    public void setValueAsBoolean(boolean value){
		IProperties properties = properties();
		properties.setProperty( P_SI_VALUEASBOOLEAN, value );        
    }
     
    
    /**
     * Looks up the ID in the given bag and returns the property's value, but throws
     * PropertyNotFound instead of returning null when the bag has no property with that ID.
     */
    private Object getProp(IProperties p, Integer prop) throws SDKException {

        IProperty pf = p.getProperty(prop);
        if (pf == null) {
            throw new SDKException.PropertyNotFound(prop);
        } else {
            return pf.getValue();
        }
    }                   

}
