package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Internal implementation of the IInputParameters interface
 * 
 */
public class InputParameters extends AbstractSDKSet implements IInputParameters
{
   
   /**
    * Constructs the class using the parameters passed in
    * 
    * @param bag A property bag that holds the information for this parameters report
    */
   public InputParameters(PropertyBag bag)
   {
      // The key handed to the set is InputParameter.KEY_ID, that is SI_NAME, which holds the
      // prompt name. SI_TOTAL is passed alongside it.
      super( bag, PropertyIDs.SI_TOTAL,InputParameter.KEY_ID, false );  
   }
   
   /** Add a new prompt parameter to the collection
    * 
    * @param name The Name of the Prompt
    * @param id The ID of the Prompt
    * @param type The type of the prompt
    * @param valueType The value type of the prompt
    * @param indexAware is the prompt index aware
    * @return the new parameter, or null if it was not added
    */
   public IInputParameter add(String name, String id, String type, String valueType, boolean indexAware)
   {
      InputParameter param = new InputParameter();
      param.initialize(name, id, type, valueType, indexAware ); 
      // The parameter is fully initialized before insertion. When addNewObjectToCollection reports
      // false, the caller gets null, not the object that was not added.
      if (addNewObjectToCollection(param) )
      {
         return param;
      }
      else
      {
         return null;
      }
   }
   
   protected Object createCollectionObject(int position)
   {
      // A new parameter view is built over the bag at this position on every call; nothing is
      // cached per entry.
      return  new InputParameter((IProperties) m_bag.get(position ));
   }
}
