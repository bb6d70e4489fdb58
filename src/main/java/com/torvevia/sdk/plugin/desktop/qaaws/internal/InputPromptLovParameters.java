/*
 * Keeps an ordered list of prompt LOV parameters in a property bag. It adds new entries by name
 * and wraps each stored bag in an InputPromptLovParameter when an entry is read.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputPromptLovParameter;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputPromptLovParameters;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class InputPromptLovParameters extends AbstractSDKList implements IInputPromptLovParameters
{
   InputPromptLovParameters(PropertyBag bag)
   {
      // A null key ID is passed here, whereas the parameter sets key their entries by SI_NAME.
      super( bag, PropertyIDs.SI_TOTAL, null, false, false );
   }
   
   public IInputPromptLovParameter add(String name)
   {
      InputPromptLovParameter oParams = new InputPromptLovParameter( name );
      // The name constructor already sets SI_NAME and an empty SI_INPUTLOV_PARAMETERS slot, so
      // this call writes the same name again.
      oParams.initialize( name );
      // The result of addNewObjectToCollection is not checked, so the parameter is returned
      // whether or not it was added.
      addNewObjectToCollection( oParams );
      return oParams; 
   }
   
   protected Object createCollectionObject(int position)
   {
      return new InputPromptLovParameter( (IProperties) m_bag.get( position ) );
   }
}
