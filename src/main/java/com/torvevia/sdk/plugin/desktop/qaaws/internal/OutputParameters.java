/*
 * Keeps a set of output parameters in a property bag, keyed by SI_NAME. OutputParameter.initialize
 * fills that key with the name, so entries are matched by name. add builds and initializes a
 * parameter before offering it to the set, and createCollectionObject wraps a stored bag when an
 * entry is read.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IOutputParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IOutputParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Internal implementation of the IOutputParameters interface
 * 
 */
public class OutputParameters extends AbstractSDKSet implements IOutputParameters
{
   // initializes object.
   OutputParameters(PropertyBag bag)
   {
      super( bag, PropertyIDs.SI_TOTAL,OutputParameter.KEY_ID, false );  
   }
   
   public IOutputParameter add(String name, String id, String valueType)
   {
      OutputParameter param = new OutputParameter();
      param.initialize(name, id, valueType); 
      // A false result makes add return null, so callers must check for null.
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
      // The wrapper keeps a reference to the bag returned for this position, so its getters read
      // the collection's data.
      return  new OutputParameter((IProperties) m_bag.get(position ));
   }
}
