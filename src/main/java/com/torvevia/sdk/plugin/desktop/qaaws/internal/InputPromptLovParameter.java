package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputLovParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputPromptLovParameter;
import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class InputPromptLovParameter implements IInputPromptLovParameter, ISDKElement
{
   /**
    * Initializes a new instance of the <code>InputPromptLovParameter</code> class using
    * the specified property bag.
    *
    * @param bag the property bag from which to initialize this object's new object
    */
   InputPromptLovParameter( IProperties bag )
   {
      this.properties = bag;
   }
   
   /**
    * Initializes a new instance of the <code>InputPromptLovParameter</code> class with
    * default props.
    */
   InputPromptLovParameter()
   {
      this.properties = new SDKPropertyBag();
   }
   
   
   /**
    * Immediate initialization constructor.
    *
    * @param objectName the unique name of the object
    */
   public InputPromptLovParameter(String objectName)
   {
      // set defaults.
      this.properties = new SDKPropertyBag();
      // Both keys are added up front, SI_INPUTLOV_PARAMETERS with a null value, so that
      // assumeProperties can read them. The bag constructor and the no-argument constructor do not
      // add them.
      this.properties.add(PropertyIDs.SI_NAME, objectName, 65536 );
      properties.add( "SI_INPUTLOV_PARAMETERS", null, 134217728 );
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
    * Initializes a InputPromptLovParameter instance.
    * @param objectName the name of this object.
    */
   void initialize( String objectName )
   {
      checkName(objectName);
      this.properties.setProperty( PropertyIDs.SI_NAME, objectName);
   }
   
   /**
    * Copies this parameter's data into the given bag and then uses that bag.
    * 
    * @param bag A property bag that will hold this parameters data
    */
   public void assumeProperties(IProperties bag)
   {
      // Both keys must exist in the current bag, because neither read is null-checked. The values
      // are read before the swap, since they come from the current bag.
      bag.setProperty( PropertyIDs.SI_NAME, this.properties.getProperty(PropertyIDs.SI_NAME).getValue() );
      bag.setProperty( "SI_INPUTLOV_PARAMETERS", this.properties.getProperty("SI_INPUTLOV_PARAMETERS").getValue());
      this.properties = bag;
   }
   
   public String getName()
   {
      // A missing SI_NAME gives an empty string rather than null.
      Property property = ((Property) this.properties.getProperty( PropertyIDs.SI_NAME ) );
      if (property == null) {
         return "";
      } else {
         return property.getString();
      }
   }
   
   /**
    * get all the information for our InputLov parameters.
    * @return the parameters, a collection.
    */
   public IInputLovParameters getInputLovParameters()
   {
      // Wraps the nested bag in a new InputLovParameters on every call. Requires
      // SI_INPUTLOV_PARAMETERS to be present in the current bag.
      Property property = ((Property) this.properties.getProperty( "SI_INPUTLOV_PARAMETERS" ) );
      return new InputLovParameters( property.getPropertyBag()  );
   }

   /** For an internal use.
    * @param bag IProperties used to copy property values.
    */
   public void copy(IProperties bag)
   {
      this.properties.putAll( bag );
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
    * Set to SI_NAME, but InputPromptLovParameters passes null as its key rather than this value.
    */
   static final Integer KEY_ID = PropertyIDs.SI_NAME;
}
