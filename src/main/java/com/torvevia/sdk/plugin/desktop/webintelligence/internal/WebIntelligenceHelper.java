/*
 * Links one info object to its TDC formats and TDC timestamp, both kept in the object's own
 * properties. getFormats reads the formats array once and caches a wrapper over it. When the
 * object has no array yet, it builds one with a default entry for each of the five data options.
 * The timestamp methods read or write the property directly on every call.
 */
package com.torvevia.sdk.plugin.desktop.webintelligence.internal;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Date;

/**
 * This is the helper pattern for the webi objects.  
 */
public class WebIntelligenceHelper 
{
    private IWebTDCFormats m_webiTDCFormats = null;
    private Date m_tdcTimeStamp; 
    private IInfoObject m_obj;
    
    public WebIntelligenceHelper( IInfoObject obj) 
    {
        m_obj = obj;
    }
    
    public IWebTDCFormats getFormats() throws SDKException
    {
        // Only the first call touches the property bag; later calls return the same wrapper, so a
        // formats array added to the object afterwards is not seen.
        if(m_webiTDCFormats == null)
        {    
    
            PropertyBag procInfoBag = (PropertyBag) m_obj.properties();
    
    
    
            PropertyBag tdcWebFormats = procInfoBag.getPropertyBag(PropertyIDs.SI_WEBI_TDC_FORMATS);
            if(null==tdcWebFormats)
            {
               Property prop = procInfoBag.addArray (PropertyIDs.SI_WEBI_TDC_FORMATS);
               tdcWebFormats =(PropertyBag)prop.getPropertyBag();
                // The wrapper is made before the adds so the five default entries are written into
                // the newly added array.
                m_webiTDCFormats = new WebTDCFormats(tdcWebFormats);
                
                 //Should put all the known formats into the structure
                m_webiTDCFormats.add(IWebTDCFormat.DataOption.Insertions);
                m_webiTDCFormats.add(IWebTDCFormat.DataOption.Deletions);
                m_webiTDCFormats.add(IWebTDCFormat.DataOption.Changes);
                m_webiTDCFormats.add(IWebTDCFormat.DataOption.IncreasedValues);
                m_webiTDCFormats.add(IWebTDCFormat.DataOption.DecreasedValues);
            
                
            }
            else
            {
                m_webiTDCFormats = new WebTDCFormats(tdcWebFormats);
            }
                
            
            
    
        }
        return m_webiTDCFormats;
    }
    
    public Date getTimeStamp() throws SDKException
    {
        IProperty iprop = m_obj.properties().getProperty(PropertyIDs.SI_WEBI_TDC_TIMESTAMP);
        // Read fresh on each call; the field only keeps the last value read.
        m_tdcTimeStamp = (Date)iprop.getValue();
         return   m_tdcTimeStamp;
    }
    
    public void  setTimeStamp(Date stamp) throws SDKException
    {
    
         m_obj.properties().setProperty (PropertyIDs.SI_WEBI_TDC_TIMESTAMP,stamp);
    
    }
   
}
