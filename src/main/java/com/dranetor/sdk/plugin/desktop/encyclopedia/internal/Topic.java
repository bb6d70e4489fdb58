/*
 * Prepares a new Topic info object. After the base initialization, it places the object under a
 * fixed parent CUID, builds a title from its CUID and creates six relationship properties. Each
 * relationship follows the same steps: add the property, read it back, cast its value to a bag and
 * give that bag SI_TOTAL = 0. The variables p and bag are reused for each one. getProp is a lookup
 * helper that turns a missing property into an exception.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.ITopic;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

class Topic extends AbstractInfoObject implements ITopic
{

    public void initialize(ISecuritySession session, IInfoObjects plugin, ObjectID_Ex plugexObjId, short kind)
        throws SDKException
    {
        // This is called first because the steps below use properties() and getCUID() of the
        // object it prepares.
        super.initialize(session, plugin, plugexObjId, kind);    
        
        // This is the same literal parent CUID string that AttributeValue and TopicDefinition set.
        this.properties().setProperty("SI_PARENT_CUID","AQO6STrJC1BErbrCE3K5wYk");
        
        setTitle("New Topic " + this.getCUID());
        
                          
		// Initialize relationship value = null		
		IProperty p  = null;
        IProperties bag = null;

		
		properties().add("SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC",null,134217728);
        p = properties().getProperty("SI_TOPICDEFINITION_DEFINITION_FOR_INSTANCES_TOPIC");
        // The property was added with a null value, yet its value is cast to IProperties and used;
        // this depends on flag 134217728 producing a nested bag, since a null bag would make
        // bag.add throw NullPointerException.
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC",null,134217728);
        p = properties().getProperty("SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_TOPIC_TOPIC");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC",null,134217728);
        p = properties().getProperty("SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_TOPIC_TOPIC");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC",null,134217728);
        p = properties().getProperty("SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_TOPIC_OCCURRENCES_FOR_TOPIC_TOPIC",null,134217728);
        p = properties().getProperty("SI_TOPIC_OCCURRENCES_FOR_TOPIC_TOPIC");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
              						
		// Initialize relationship value = null		
		properties().add("SI_TOPIC_TOPIC_FOR_OCCURRENCES_TOPIC",null,134217728);
        p = properties().getProperty("SI_TOPIC_TOPIC_FOR_OCCURRENCES_TOPIC");
        bag = (IProperties)p.getValue();        
        bag.add("SI_TOTAL",new Integer(0),0);
   
	}

    
    /**
     * Returns the value of the property with the given ID, or throws PropertyNotFound carrying
     * that ID when the bag lacks it.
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
