/*
 * Keeps an ordered list of data providers over a property bag. The base list asks for the object
 * at an index, and this class answers by wrapping the bag's nested entry in a
 * FullClientDataProviderImpl. Newly created providers are appended through add.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Date;

public class FullClientDataProvidersImpl extends AbstractSDKList implements IFullClientDataProviders {
   public FullClientDataProvidersImpl(PropertyBag pbag) {
      super(pbag, PropertyIDs.SI_TOTAL, null, false, false);
   }

   /**
    * Casts the indx-th entry to IProperties and wraps it without copying, so changes made through
    * the returned provider land in that entry.
    */
   protected Object createCollectionObject(int indx) {
      IProperties props = (IProperties) m_bag.get(indx);
      return new FullClientDataProviderImpl(props);
   }

   public IFullClientDataProvider add(String name, String type, String sourceName, String sourceID, int rows, int attrDPLad, int DPPartialResults, Date refreshDate, int duration) {
      FullClientDataProviderImpl dp = new FullClientDataProviderImpl(name, type, sourceName, sourceID, rows, attrDPLad, DPPartialResults, refreshDate, duration);
      // The provider is registered with the base list before it is returned. It owns a fresh bag
      // seeded from the arguments.
      addNewObjectToCollection(dp);
      return dp;
   }
}
