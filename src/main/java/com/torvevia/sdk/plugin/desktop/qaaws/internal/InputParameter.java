package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameter;
import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * This class is an implementation of the IInputParameter interface.  It is the representation
 * of each prompt that is in a report
 */
public class InputParameter implements IInputParameter, ISDKElement
{
   /**
    * Initializes a new instance of the <code>InputParameter</code> class using
    * the specified property bag.
    *
    * @param bag the property bag from which to initialize this object's new object
    */
   InputParameter( IProperties bag )
   {
      // Used by the owning collection to view an existing entry; every getter then reads whatever
      // keys this bag already holds.
      this.properties = bag;
   }
   
   /**
    * Initializes a new instance of the <code>InputParameter</code> class with
    * default props.
    */
   InputParameter()
   {
      properties = new SDKPropertyBag();
   }
   
   /**
    * Hook for validating an object name; currently performs no checks.
    * 
    * @param objectName the string to check
    */
   void checkName(String objectName) 
   { 
   }
   
   /**
    * Hook for validating an object ID; currently performs no checks.
    * 
    * @param id the string to check
    */
   void checkId(String id) 
   { 
   }
   
   /**
    * Initializes a InputParameter instance.
    * @param objectName the unique name of the object.
    * @param id the id for this object.
    * @param type the prompt type of this parameter.
    * @param valueType the value type of the prompt.
    * @param indexAware whether this prompt is index aware.
    */
   void initialize( String objectName, String id, 
                    String type, String valueType, boolean indexAware )
   {
      checkName(objectName);
      checkId(id);
      // Here SI_NAME holds the display name and the id goes under SI_INPUT_ID. KEY_ID is SI_NAME,
      // so the owning set is keyed by name, unlike InputLovParameter.
      properties.setProperty(PropertyIDs.SI_NAME, objectName);
      properties.setProperty("SI_INPUT_ID", id);
      properties.setProperty("SI_PROMPT_TYPE", type);
      properties.setProperty("SI_VALUE_TYPE", valueType);
      // Stored as a boolean so that getIndexAware can read it back with getBoolean.
      properties.setProperty("SI_INDEX_AWARE", indexAware);
   }
   
   /**
    * Copies this parameter's data into the given bag and then uses that bag.
    * 
    * @param bag A property bag that will hold this parameters data
    */
   public void assumeProperties(IProperties bag)
   {
      // The copies must run before the bag is swapped, because copyProperty reads from the current
      // bag. Only these five keys move; anything else in the old bag is left behind.
      copyProperty(PropertyIDs.SI_NAME, bag);
      copyProperty("SI_INPUT_ID", bag);
      copyProperty("SI_PROMPT_TYPE", bag);
      copyProperty("SI_VALUE_TYPE", bag);
      copyProperty("SI_INDEX_AWARE", bag);
      
      this.properties = bag;
   }
   
   /** For an internal use.
     * Copy properties.
     * @param bag IProperties
     */
   public void copy(IProperties bag)
   {
      this.properties.putAll(bag);
   }
   
   /**
    * Returns the name of this object
    * 
    * @return A string containing the name of the object
    */
   public String getName()
   {
      // There is no empty-string fallback here. SI_NAME must be present, as initialize sets it, or
      // calling getString fails with a NullPointerException.
      Property property = ((Property)this.properties.getProperty(PropertyIDs.SI_NAME) );
      return property.getString();
   }
   
   /** Returns the ID of this object
    * 
    * @return The ID of this object
    */
   public String getId()
   {
      // Requires SI_INPUT_ID to be present, in the same way as getName.
      Property property = ((Property)this.properties.getProperty("SI_INPUT_ID") );
      return property.getString();
   }
   
   /** Returns the prompt type of this parameter.
    * 
    * @return A string with the prompt type.
    */
   public String getPromptType()
   {
      Property property = ((Property)this.properties.getProperty("SI_PROMPT_TYPE") );
      return property.getString();
   }
   
   /**
    * Returns whether or not this parameter is index aware.
    * 
    * @return true if this parameter is index aware
    */
   public boolean getIndexAware( )
   {
      // Requires SI_INDEX_AWARE to be present; a missing key does not default to false.
      Property property = ((Property)this.properties.getProperty("SI_INDEX_AWARE") );
      return property.getBoolean();
   }
   
   /** Returns the value type of the prompt.
    * 
    * @return A string describing the type of the object (ie, date, int, string, etc)
    */
   public String getValueType()
   {
      Property property = ((Property)this.properties.getProperty("SI_VALUE_TYPE") );
      return property.getString();
   }
   
   private void copyProperty(Integer propertyId, IProperties dstBag)
   {
      IProperty property = this.properties.getProperty(propertyId);
      if (property!=null)
      {
         dstBag.setProperty(propertyId, property.getValue() );
      }
   }
   
   private void copyProperty(String propertyId, IProperties dstBag)
   {
      IProperty property = this.properties.getProperty(propertyId);
      if (property!=null)
      {
         dstBag.setProperty(propertyId, property.getValue() );
      }
   }
   
   private IProperties properties;
   
   /**
    * This is the key the owning set is built with. Here it names the display name, which is stored
    * under SI_NAME.
    */
   static final Integer KEY_ID = PropertyIDs.SI_NAME;
}
