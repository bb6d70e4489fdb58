package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Hashtable;

/**
 * WebiFormatOptions specifies options for generating Webi document output.
 * It is used in conjunction with the ISchedulingInfo interface.
 */
class WebiFormatOptions implements IWebiFormatOptions
{
    /**
     * Scheduling information
     */
	private ISchedulingInfo m_schedulingInfo;	
	
	/**
     * Property bag storing document format related information
     */
    private PropertyBag m_formatOptions;		
    
	/**
	 * Progids of Webi export formats
	 */
	private static final String[] s_exportProgIDs 	     = {"CrystalEnterprise.Webi", "CrystalEnterprise.Excel", "CrystalEnterprise.Pdf", "CrystalEnterprise.Agnostic", "CrystalEnterprise.Txt"};
	
    /**
	 * Names of Webi export formats
	 */
	private static final String[] s_exportNames 	 = {"Webi", "Excel", "PDF", "MHTML", "CSV"};
	
 
	
    /**
     * Creates a WebiFormatOptions using formatOptions and schedulingInfo
     * 
     * @param formatOptions property bag storing format related information.
     * @param schedulingInfo scheduling information.
     * 
     * @see ISchedulingInfo
     */
	WebiFormatOptions(PropertyBag formatOptions, ISchedulingInfo schedulingInfo)
	{
		m_formatOptions  = formatOptions;
		m_schedulingInfo = schedulingInfo;
	}
	
	/**
	 * @see IWebiFormatOptions#getFormat()
	 */
    public int getFormat()
    {
        // A missing or empty SI_FORMAT reads as format 0, the first entry of s_exportNames.
        String format = m_formatOptions.getString(PropertyIDs.SI_FORMAT);
        
        if(format == null || format.length() == 0)
        	return 0;  //default to Webi format
        
        // The array index is the format code, and s_exportProgIDs must stay in the same order. For
        // example, "PDF" is code 2 and maps to "CrystalEnterprise.Pdf".
        for(int i = 0; i < s_exportNames.length; i++)
        {
            // Matching ignores case, so a stored "pdf" or "Pdf" still gives 2.
            if(format.compareToIgnoreCase(s_exportNames[i]) == 0)
                return i;
        }
        
        // An unrecognised name also falls back to 0 instead of raising an error.
        return 0;
    }
    /**
     * @see IWebiFormatOptions#setFormat(int format)
     */
    public void setFormat(int format) throws SDKException
    {
        // This keeps format within 0..4, so both parallel arrays can be indexed with it safely.
        if(format < 0 || format >= s_exportNames.length)
            throw new SDKException.InvalidArg(format);
            
        // The scheduling info is optional. When it is null, only the format name is stored and the
        // schedule's prog ID is left as it was.
        if(m_schedulingInfo != null)
            m_schedulingInfo.properties().setProperty(PropertyIDs.SI_PROGID_SCHEDULE, s_exportProgIDs[format]);
        
        m_formatOptions.setProperty(PropertyIDs.SI_FORMAT, s_exportNames[format]);        
    }    
    
    /**
     * @see IWebiFormatOptions#setFormatOptions(int format, String txtQlf, String colDelm, String chSet, boolean separate)
     */
    public void setFormatOptions(int format, String txtQlf, String colDelm, String chSet, boolean isSepCsv) throws SDKException 
    {
       // Any in-range format is accepted, but only the CSV code has options to store. Other codes
       // change nothing.
       if(format < 0 || format >= s_exportNames.length)
            throw new SDKException.InvalidArg(format);
       
       //Merge new options to the existing property bag of format options.
        switch(format)
        {
            // 4 is the position of "CSV" in s_exportNames. It must change if that array is
            // reordered.
            case 4:  //this is a Text format (CSV) file
            {
                m_formatOptions.setProperty(PropertyIDs.SI_TEXT_QUALIFIER,	     txtQlf);        // text enclosure option like ", ', <none>
                m_formatOptions.setProperty(PropertyIDs.SI_COLUMN_DELIMITER,     colDelm);	     // column separator ",", or "\t" for tab
                m_formatOptions.setProperty(PropertyIDs.SI_CHARACTER_SET,        chSet);	     // UTF-8, ASCII, etc.
                m_formatOptions.setProperty(PropertyIDs.SI_IS_SEP_CSV_PERDP,     isSepCsv);	     // separate CSV per data provider
                break;
            }
        }
    }
    
    /**
     * @see IWebiFormatOptions#getFormatOptions(int format)
     */
    public Hashtable getFormatOptions(int format) throws SDKException
    {
       // This stays null for every format except CSV, and also when there is no format bag.
       Hashtable list = null;
       
       if(format < 0 || format >= s_exportNames.length)
            throw new SDKException.InvalidArg(format);
            
        //Retrieve format options from the existing property bag of format options.   
        switch(format)
        {
            case 4: //this represents a CSV file
            {
                if (m_formatOptions != null)
                {
                    list = new Hashtable();
                    
                    list.put( 
                             PropertyIDs.SI_TEXT_QUALIFIER, 
                             m_formatOptions.getItem(PropertyIDs.SI_TEXT_QUALIFIER).getString()
                            );                                        
                    list.put( 
                             PropertyIDs.SI_COLUMN_DELIMITER, 
                             m_formatOptions.getItem(PropertyIDs.SI_COLUMN_DELIMITER).getString()
                            );     
                    list.put( 
                             PropertyIDs.SI_CHARACTER_SET,     
                             m_formatOptions.getItem(PropertyIDs.SI_CHARACTER_SET).getString()
                            );     
                    // The flag is boxed because a Hashtable holds only objects.
                    list.put( 
                            PropertyIDs.SI_IS_SEP_CSV_PERDP,   
                            new Boolean( 
                                         m_formatOptions.getItem(PropertyIDs.SI_IS_SEP_CSV_PERDP).getBoolean()
                                       )
                            );	 
                             
                }
                
                break;
            }
        }

        return list;
    }
    
 
}
