/*
 * Sets up a new TopicDefinition info object. The base initialization runs first; then the object
 * gets the shared fixed parent CUID and a title that contains its CUID. Three relationship
 * properties follow, each added empty and then given a nested bag with SI_TOTAL set to 0. The
 * private getProp helper returns a property's value by ID or throws when the property is absent.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.ITopicDefinition;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

class TopicDefinition extends AbstractInfoObject implements ITopicDefinition
{

    public void initialize(ISecuritySession session, IInfoObjects plugin, ObjectID_Ex plugexObjId, short kind)
        throws SDKException
    {
        super.initialize(session, plugin, plugexObjId, kind);    
        
        // This is the same literal parent CUID that Topic and AttributeValue use, so all three
        // kinds are created under one parent.
        this.properties().setProperty("SI_PARENT_CUID","AQO6STrJC1BErbrCE3K5wYk");
        
        setTitle("New TopicDefinition " + this.getCUID());
        
                          
		// Initialize relationship value = null		
		IProperty p  = null;
        IProperties bag = null;

		
		properties().add("SI_ATTRIBUTEDEFINITION_ATTRIBUTEDEFINITIONS_FOR_DEFINITION_TOPICDEFINITION",null,134217728);
        p = properties().getProperty("SI_ATTRIBUTEDEFINITION_ATTRIBUTEDEFINITIONS_FOR_DEFINITION_TOPICDEFINITION");
        // Reads back the property just added and casts its value to a bag; this relies on flag
        // 134217728 turning the null value into a nested IProperties, because a null bag would
        // make the next line throw NullPointerException.
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION",null,134217728);
        p = properties().getProperty("SI_TOPIC_INSTANCES_FOR_DEFINITION_TOPICDEFINITION");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_ASSOCIATIONENDDEFINITION_ASSOCIATIONENDDEFINITIONS_FOR_TOPICDEFINITION_TOPICDEFINITION",null,134217728);
        p = properties().getProperty("SI_ASSOCIATIONENDDEFINITION_ASSOCIATIONENDDEFINITIONS_FOR_TOPICDEFINITION_TOPICDEFINITION");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
   
	}

    
    /**
     * A missing ID raises PropertyNotFound with that ID, so callers do not get null for an absent
     * property.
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
