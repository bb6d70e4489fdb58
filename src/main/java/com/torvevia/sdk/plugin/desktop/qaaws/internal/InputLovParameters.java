package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputLovParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputLovParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Internal implementation of the IInputLovParameters interface
 * 
 */
public class InputLovParameters extends AbstractSDKSet implements IInputLovParameters
{
   
   /**
    * Constructs the class using the parameters passed in
    * 
    * @param bag A property bag that holds the information for this parameters report
    */
   InputLovParameters(PropertyBag bag)
   {
      // The key handed to the set is InputLovParameter.KEY_ID, that is SI_NAME, where the
      // parameter id is stored. SI_TOTAL is passed alongside it.
      super( bag, PropertyIDs.SI_TOTAL,InputLovParameter.KEY_ID, false );  
   }
   
   /** Add a new LOV parameter to the collection
    * 
    * @param name The Name of the Prompt
    * @param id The ID of the Prompt
    * @param nestedLovId the nested LOV Id
    * @param nestedLovName the nested LOV name
    * @return the new parameter, or null if it was not added
    */
   public IInputLovParameter add(String name, String id, 
                                 String nestedLovId, 
                                 String nestedLovName )
   {
      InputLovParameter param = new InputLovParameter();
      param.initialize(name, id, nestedLovId, nestedLovName ); 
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
      return  new InputLovParameter((IProperties) m_bag.get(position ));
   }
}
