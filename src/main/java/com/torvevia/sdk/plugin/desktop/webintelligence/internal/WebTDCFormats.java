package com.torvevia.sdk.plugin.desktop.webintelligence.internal;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.AbstractSDKSet;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Defines the set of TDC settings for a document, one per option
 */
public class WebTDCFormats extends AbstractSDKSet implements IWebTDCFormats
{
    public WebTDCFormats(PropertyBag bag)
    {
        // The set is keyed on WebTDCFormat.KEY_ID, the data option.
        super(bag, PropertyIDs.SI_TOTAL , WebTDCFormat.KEY_ID, false);
    }

    // implement abstract function in AbstractSDKSet
    protected Object createCollectionObject(int index)
    {
        // The wrapper reads the data option from this bag in its constructor, so each stored bag
        // must contain SI_DATA_OPTION.
        return new WebTDCFormat((PropertyBag)m_bag.get(index));
    }

    /**
     * Allows to add a text format option
     */
    public IWebTDCFormat add (int dataoption) throws SDKException

    {
         WebTDCFormat item = new WebTDCFormat();
        // An option outside 0 to 4 throws InvalidArg here.
        item.initialize(dataoption);
        if (addNewObjectToCollection(item))
        {
           return (IWebTDCFormat)item;           
        }
        else //The option already exist so return 
        {
           // If addNewObjectToCollection refuses the item, the entry already stored under this
           // data option is returned. The freshly initialised defaults are discarded.
           IWebTDCFormat format = (IWebTDCFormat)get( new Integer ( dataoption ));
           return format;
        }
            
    }

}
