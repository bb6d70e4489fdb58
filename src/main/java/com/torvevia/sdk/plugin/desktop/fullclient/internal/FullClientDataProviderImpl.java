/*
 * Presents one data-provider record as typed getters and setters over a single property bag,
 * m_propBag, keyed by property IDs. A provider is either wrapped around an existing bag by the
 * public one-argument constructor, which the list class uses when it builds an entry, or created
 * from scratch by the package-private constructor, which seeds all nine fields. Getters read from
 * the bag and fail when a key is absent. Setters add a key the first time and update it
 * afterwards. assumeProperties moves this provider's values into an outside bag and then adopts
 * that bag, while copy pushes this bag's entries outward.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;
import java.util.Iterator;

public class FullClientDataProviderImpl implements IFullClientDataProvider, ISDKElement {
   /**
    * Backing store for every accessor. assumeProperties replaces it wholesale, so it is not fixed
    * for the object's lifetime.
    */
   private IProperties m_propBag;

   /**
    * Starts with an empty bag, so each getter throws PropertyNotFound until its matching setter
    * has run.
    */
   public FullClientDataProviderImpl() {
      m_propBag = new SDKPropertyBag();
   }

   /**
    * Adopts the caller's bag by reference rather than building a new one, so reads and writes
    * through this object act on pbag itself.
    */
   public FullClientDataProviderImpl(IProperties pbag) {
      m_propBag = pbag;
      for(Iterator it = m_propBag.keySet().iterator(); it.hasNext(); ) {
         Object o = it.next();
         IProperty p = m_propBag.getProperty((Integer) o);
         PropertyIDs.idToName((Integer) o);
         p.getValue().toString();
      }
   }

   /**
    * Seeds all nine properties with the same 0x10000 flag, so every getter works at once. The int
    * arguments are boxed because the bag holds objects.
    */
   FullClientDataProviderImpl(String name, String type, String sourceName, String sourceID, int rows, int attrDPLad, int DPPartialResults, Date refreshDate, int duration) {
      m_propBag = new SDKPropertyBag();
      m_propBag.add(PropertyIDs.SI_NAME, name, 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_TYPE, type, 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_SOURCENAME, sourceName, 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_SOURCEID, sourceID, 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_NBROWS, new Integer(rows), 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_ATTRDPLAD, new Integer(attrDPLad), 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS, new Integer(DPPartialResults), 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE, refreshDate, 0x10000);
      m_propBag.add(FullClientProperties.WP_SI_FCDP_REFRESHDURATION, new Integer(duration), 0x10000);
   }

   /**
    * Throws the runtime PropertyNotFound, not a checked SDKException, when the name is absent. The
    * value is cast to String, so a value of another type fails with ClassCastException.
    */
   public String getName() throws SDKException {
      IProperty name = m_propBag.getProperty(PropertyIDs.SI_NAME);
      if (name == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(PropertyIDs.SI_NAME));
      }

      return (String) name.getValue();
   }

   public String getType() throws SDKException {
      IProperty type = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_TYPE);
      if (type == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_TYPE));
      }

      return (String) type.getValue();
   }

   /**
    * Uses the same add-or-update pattern as the other setters. The first call adds the entry with
    * the 0x10000 flag used at construction, and later calls overwrite the existing value.
    */
   public void setType(String type) throws SDKException {
      IProperty tpe = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_TYPE);
      if (tpe == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_TYPE, type, 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_TYPE, type);
      }

   }

   public String getSourceName() throws SDKException {
      IProperty sourceName = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCENAME);
      if (sourceName == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_SOURCENAME));
      }

      return (String) sourceName.getValue();
   }

   public void setSourceName(String sourceName) throws SDKException {
      IProperty sn = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCENAME);
      if (sn == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_SOURCENAME, sourceName, 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_SOURCENAME, sourceName);
      }

   }

   public String getSourceID() throws SDKException {
      IProperty sourceID = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCEID);
      if (sourceID == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_SOURCEID));
      }

      return (String) sourceID.getValue();
   }

   public void setSourceID(String sourceID) throws SDKException {
      IProperty id = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCEID);
      if (id == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_SOURCEID, sourceID, 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_SOURCEID, sourceID);
      }

   }

   /**
    * The stored Integer is unboxed to int, so an entry that is present but holds null raises
    * NullPointerException rather than PropertyNotFound.
    */
   public int getNbRows() throws SDKException {
      IProperty nbRows = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_NBROWS);
      if (nbRows == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_NBROWS));
      }

      return (Integer) nbRows.getValue();
   }

   /**
    * When the entry is absent, the value is boxed explicitly for add. When it is present,
    * setProperty receives the int directly.
    */
   public void setNbRows(int val) throws SDKException {
      IProperty rows = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_NBROWS);
      if (rows == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_NBROWS, new Integer(val), 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_NBROWS, val);
      }

   }

   public int getAttrDPLad() throws SDKException {
      IProperty attrDPLad = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_ATTRDPLAD);
      if (attrDPLad == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_ATTRDPLAD));
      }

      return (Integer) attrDPLad.getValue();
   }

   public void setAttrDPLad(int val) throws SDKException {
      IProperty attrDPLad = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_ATTRDPLAD);
      if (attrDPLad == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_ATTRDPLAD, new Integer(val), 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_ATTRDPLAD, val);
      }

   }

   public int getDPPartialResults() throws SDKException {
      IProperty val = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS);
      if (val == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS));
      }

      return (Integer) val.getValue();
   }

   public void setDPPartialResults(int val) throws SDKException {
      IProperty DPPartialResults = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS);
      if (DPPartialResults == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS, new Integer(val), 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS, val);
      }

   }

   public Date getLastRefreshDate() throws SDKException {
      IProperty lastRefreshDate = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE);
      if (lastRefreshDate == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE));
      }

      return (Date) lastRefreshDate.getValue();
   }

   public void setLastRefreshDate(Date val) throws SDKException {
      IProperty lastRefreshDate = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE);
      if (lastRefreshDate == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE, val, 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE, val);
      }

   }

   public int getRefreshDuration() throws SDKException {
      IProperty refreshDuration = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_REFRESHDURATION);
      if (refreshDuration == null) {
         throw new SDKRuntimeException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_FCDP_REFRESHDURATION));
      }

      return (Integer) refreshDuration.getValue();
   }

   public void setRefreshDuration(int val) throws SDKException {
      IProperty refreshDuration = m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_REFRESHDURATION);
      if (refreshDuration == null) {
         m_propBag.add(FullClientProperties.WP_SI_FCDP_REFRESHDURATION, new Integer(val), 0x10000);
      } else {
         m_propBag.setProperty(FullClientProperties.WP_SI_FCDP_REFRESHDURATION, val);
      }

   }

   /**
    * Copies the nine values into properties and then makes properties this object's bag, so later
    * getters and setters act on it. The copies must come before the reassignment at the end,
    * because after it m_propBag and properties are the same bag. Each value is read through
    * getProperty(...).getValue() without the null check the getters use, so all nine entries must
    * already be present.
    */
   public void assumeProperties(IProperties properties) {
      properties.setProperty(PropertyIDs.SI_NAME, m_propBag.getProperty(PropertyIDs.SI_NAME).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_TYPE, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_TYPE).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_SOURCENAME, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCENAME).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_SOURCEID, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_SOURCEID).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_NBROWS, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_NBROWS).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_ATTRDPLAD, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_ATTRDPLAD).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_PARTIALRESULTS).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_REFRESHDURATION, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_REFRESHDURATION).getValue());

      properties.setProperty(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE, m_propBag.getProperty(FullClientProperties.WP_SI_FCDP_LASTREFRESHDATE).getValue());

      // From here the outside bag is shared rather than duplicated. Any entries in properties
      // beyond these nine remain and become visible through this object.
      m_propBag = properties;
      for(Iterator it = m_propBag.keySet().iterator(); it.hasNext(); ) {
         Object o = it.next();
         IProperty p = m_propBag.getProperty((Integer) o);
         PropertyIDs.idToName((Integer) o);
         p.getValue().toString();
      }

   }

   /**
    * Copies every entry of this bag into p with a single putAll. Unlike assumeProperties, this
    * object keeps its own bag afterwards.
    */
   public void copy(IProperties p) {
      p.putAll(m_propBag);
   }
}
