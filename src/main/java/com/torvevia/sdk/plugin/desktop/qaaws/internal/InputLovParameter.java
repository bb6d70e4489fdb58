package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputLovParameter;
import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * This class is an implementation of the IInputLovParameter intereface. It is the representation
 * of each LOV prompt in a report
 */
public class InputLovParameter implements IInputLovParameter, ISDKElement
{
   /**
    * Initializes a new instance of the <code>InputLovParameter</code> class using
    * the specified property bag.
    *
    * @param bag the property bag from which to initialize this object's new object
    */
   InputLovParameter( IProperties bag )
   {
      // Used by the owning collection to view an existing entry; every getter then reads whatever
      // keys this bag already holds.
      this.properties = bag;
   }
   
   /**
    * Initializes a new instance of the <code>InputLovParameter</code> class with
    * default props.
    */
   InputLovParameter()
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
    * Initializes a InputLovParameter instance.
    * @param objectName the unique name of the object.
    * @param id the id for this object, stored as SI_NAME.
    * @param nestedLovId the ID of the parent LOV.
    * @param nestedName the name of the parent LOV. 
    */
   void initialize( String objectName, String id, String nestedLovId, String nestedName  )
   {
      // Unlike InputParameter, the id goes under SI_NAME and the display name under
      // SI_OBJECT_NAME. KEY_ID is SI_NAME, so the key handed to InputLovParameters is the id, not
      // the name.
      checkName(objectName);
      checkId(id);
      properties.setProperty(PropertyIDs.SI_NAME, id);
      properties.setProperty("SI_OBJECT_NAME", objectName);
      properties.setProperty("SI_INPUT_NESTEDLOV_ID", nestedLovId);
      properties.setProperty("SI_INPUT_NESTEDLOV_NAME", nestedName);
   }
   
   /**
    * Copies this parameter's data into the given bag and then uses that bag.
    * 
    * @param bag A property bag that will hold this parameters data
    */
   public void assumeProperties(IProperties bag)
   {
      // The copies must run before the bag is swapped, because copyProperty reads from the current
      // bag. Only these four keys move; anything else in the old bag is left behind.
      copyProperty(PropertyIDs.SI_NAME, bag);
      copyProperty("SI_OBJECT_NAME", bag);
      copyProperty("SI_INPUT_NESTEDLOV_ID", bag);
      copyProperty("SI_INPUT_NESTEDLOV_NAME", bag);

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
      // A missing key gives an empty string rather than null, as in the other getters of this
      // class.
      Property property = ((Property) properties.getProperty("SI_OBJECT_NAME"));
      if (property == null) {
         return "";
      } else {
         return property.getString();
      }
   }
   
   /** 
    * Returns the ID of this object
    * 
    * @return The ID of this object
    */
   public String getId()
   {
      Property property = ((Property) properties.getProperty(PropertyIDs.SI_NAME));
      if (property == null) {
         return "";
      } else {
         return property.getString();
      }
   }
   
   /** 
    * Returns the ID of the parent LOV, or an empty string if none is set.
    * 
    * @return The ID of the parent LOV
    */
   public String getNestedLovID()
   {
      Property property = ((Property) this.properties.getProperty( "SI_INPUT_NESTEDLOV_ID") );
      if (property == null) {
         return "";
      } else {
         return property.getString();
      }
   }
   
   /** 
    * Returns the name of the parent LOV, or an empty string if none is set.
    * 
    * @return The name of the parent LOV
    */
   public String getNestedName()
   {
      Property property = ((Property) this.properties.getProperty("SI_INPUT_NESTEDLOV_NAME") );
      if (property == null) {
         return "";
      } else {
         return property.getString();
      }
   }
   
   /**
    * Keys absent from the current bag are skipped, so the destination keeps whatever value it
    * already had for them instead of being set to null.
    */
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
    * This is the key the owning set is built with. It names the id, which is stored under SI_NAME,
    * not the display name.
    */
   static final Integer KEY_ID = PropertyIDs.SI_NAME;
}
