/*
 * Keeps the formatting of one data option in a property bag and reads and writes each setting
 * straight through that bag. A format comes either from an existing bag holding SI_DATA_OPTION, or
 * from the no-argument constructor followed by initialize, which fills a new bag from the default
 * tables at the end of the class. Equality and hash code rest only on the data option, which is
 * how a set of formats keeps one entry per option. m_hashCode must be refreshed whenever the
 * option or the bag changes.
 */
package com.torvevia.sdk.plugin.desktop.webintelligence.internal;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * Defines the data to affect text color (either fore or back)
 * for each of the different data options
 */
public class WebTDCFormat
    implements IWebTDCFormat , ISDKElement
{
    
    /**
     * Property that identifies a format within a set; the set class passes it to its parent as the
     * key.
     */
    static final Integer KEY_ID = PropertyIDs.SI_DATA_OPTION;
    

    public WebTDCFormat(PropertyBag bag)
    {
        m_bag = bag;
        // Reads the option at once, so the bag must already hold SI_DATA_OPTION.
        m_hashCode = getDataOption();
    }
    
    //creates an empty format, filled by initialize
    public WebTDCFormat()
    {
    }


    
    // Fills the bag with the default settings of the given data option
    void initialize(int index) throws  SDKException 
   {
        // Checked before any bag is made, so a bad index leaves the object untouched.
        checkDataOption(index);
        
        if ( null == m_bag )
           m_bag = new SDKPropertyBag ();

        // Each setting is taken from the default tables at the same index. For index 2 (Changes):
        // font 1, no underline or strikethrough, foreground default on, and background default off
        // with background 255, 255, 0. For index 1 (Deletions): font 0, strikethrough on, and both
        // defaults on.
        m_bag.addItem(PropertyIDs.SI_DATA_OPTION,            new Integer(index), (byte)0 );
        m_bag.addItem (PropertyIDs.SI_FONT_SELECTION,        new Integer(styles[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_CHK_UNDERLINE,         new Boolean(underlines[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_CHK_STRIKETHROUTH,     new Boolean(strikes[index]), (byte)0);
        m_bag.addItem(PropertyIDs.SI_CHK_FORE_DEFAULT,       new Boolean(fore_def[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_CHK_BACK_DEFAULT,      new Boolean(back_def[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_FORE_RED,              new Integer(fore_reds[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_FORE_GREEN,            new Integer(fore_greens[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_FORE_BLUE,             new Integer(fore_blues[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_BACK_RED,              new Integer(back_reds[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_BACK_GREEN,            new Integer(back_greens[index]), (byte)0);
        m_bag.addItem (PropertyIDs.SI_BACK_BLUE,             new Integer(back_blues[index]), (byte)0);
        
       // Refreshed so a format reused with a new index hashes by that index.
       m_hashCode = getDataOption();
   }
 
   
      /**
       * Assume the properties of this object, i.e., use this bag rather than copying
       * our values to the passed-in bag.
       */
      public void assumeProperties(IProperties bag)
      {
          // Our values go into the caller's bag first, then that bag becomes ours, so later
          // setters write into it.
          bag.putAll(m_bag);
          // The cast means the passed bag must be a PropertyBag.
          m_bag = (PropertyBag)bag;
          m_hashCode = getDataOption();
      }
          

         /**
       * Copy the properties of this object, i.e., copy our values to the passed-in bag
       * rather than replacing the w/ this object's properties.
       */
      public void copy(IProperties bag)
      {
          // Unlike assumeProperties, the passed bag is not kept, so later setters do not reach it.
          bag.putAll(m_bag);
          m_hashCode = getDataOption();
      }

    //	--------------------------------------------------------------------------
	// The following comparison methods assume that bag (i.e. m_Bag) is not indexed.
	public boolean equals(Object obj)
	{
		if( obj == this)
		{
			return true;
		}
		
		if( obj instanceof WebTDCFormat )
		{
			WebTDCFormat w =(WebTDCFormat )obj;
			
			// Colours and styles are ignored: two formats with the same option are equal.
			return (getDataOption()   == w.getDataOption()) ;                    

		} else {
			return false;
		}
	}
	
		public int hashCode ()
        {
            // Cached rather than read from the bag; each method that sets the option or replaces
            // the bag keeps it equal to getDataOption.
            return m_hashCode;
        }
 
               public int getDataOption()
        {
            // Read from the bag on each call, so it reflects any change made to the bag.
            return m_bag.getInt(PropertyIDs.SI_DATA_OPTION);
        }
        
        public void setDataOption(int value)throws SDKException 
        {
              
             checkDataOption(value);
            m_bag.addItem(PropertyIDs.SI_DATA_OPTION,       new Integer(value), (byte)0 );
            m_hashCode = getDataOption();
        }
    private void checkDataOption(int value)throws SDKException 
        {
          
           // Accepts exactly the five DataOption codes 0 to 4; for example, 5 or -1 throws.
           if(value<0|| value>4 )
                throw new SDKException.InvalidArg(value);
           
        }

        public void setFontSelection(int inVal) throws SDKException
{
    // Unlike the data option, any int is stored unchecked.
    m_bag.addItem(PropertyIDs.SI_FONT_SELECTION, new Integer(inVal), (byte)0);
}

public int getFontSelection() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_FONT_SELECTION);
}

public boolean getChkUnderline() throws SDKException
{
    return m_bag.getBoolean(PropertyIDs.SI_CHK_UNDERLINE);
}

public void setChkUnderline(boolean inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_CHK_UNDERLINE, new Boolean(inVal), (byte)0);
}

public boolean getChkStrikethrough() throws SDKException
{
    return m_bag.getBoolean(PropertyIDs.SI_CHK_STRIKETHROUTH);
}

public void setChkStrikethrough(boolean inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_CHK_STRIKETHROUTH, new Boolean(inVal), (byte)0);
}

public boolean getChkForeDefault() throws SDKException
{
    Property prop =  m_bag.getItem(PropertyIDs.SI_CHK_FORE_DEFAULT);
    // A missing flag is written as true into the bag before it is read, so this getter can change
    // the bag.
    if(null==prop)
    {
         m_bag.addItem(PropertyIDs.SI_CHK_FORE_DEFAULT, new Boolean(true), (byte)0);
    }
    return m_bag.getBoolean(PropertyIDs.SI_CHK_FORE_DEFAULT);
}

public void setChkForeDefault(boolean inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_CHK_FORE_DEFAULT, new Boolean(inVal), (byte)0);
}

public int getForeRed() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_FORE_RED);
}

public void setForeRed(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_FORE_RED, new Integer(inVal), (byte)0);
}

public int getForeGreen() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_FORE_GREEN);
}

public void setForeGreen(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_FORE_GREEN, new Integer(inVal), (byte)0);
}

public int getForeBlue() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_FORE_BLUE);
}

public void setForeBlue(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_FORE_BLUE, new Integer(inVal), (byte)0);
}

public boolean getChkBackDefault() throws SDKException
{
    Property prop =  m_bag.getItem(PropertyIDs.SI_CHK_BACK_DEFAULT);
    // Same as getChkForeDefault: an absent background flag becomes true in the bag.
    if(null==prop)
    {
         m_bag.addItem(PropertyIDs.SI_CHK_BACK_DEFAULT, new Boolean(true), (byte)0);
    }
    return m_bag.getBoolean(PropertyIDs.SI_CHK_BACK_DEFAULT);
}

public void setChkBackDefault(boolean inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_CHK_BACK_DEFAULT, new Boolean(inVal), (byte)0);
}

public int getBackRed() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_BACK_RED);
}

public void setBackRed(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_BACK_RED, new Integer(inVal), (byte)0);
}

public int getBackGreen() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_BACK_GREEN);
}

public void setBackGreen(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_BACK_GREEN, new Integer(inVal), (byte)0);
}

public int getBackBlue() throws SDKException
{
    return m_bag.getInt(PropertyIDs.SI_BACK_BLUE);
}

public void setBackBlue(int inVal) throws SDKException
{
    m_bag.addItem(PropertyIDs.SI_BACK_BLUE, new Integer(inVal), (byte)0);
}

 	//--------------------------------------------------------------------------
    private PropertyBag m_bag;
    private int m_hashCode;

    /**
     * Default tables, one column per data option code 0 to 4, read only by initialize.
     */
    private static final int[] back_reds=    {0  ,0  ,255,51 ,204};
    private static final int[] back_greens=  {0  ,0  ,255,204,51};
    private static final int[] back_blues=   {0  ,0  ,0  ,51 ,51};
    private static final int[] styles =      {1  ,0  ,1  ,1  ,1};
    private static final boolean[] underlines =  {false,false,false,false,false};
    private static final boolean[] strikes =     {false,true,false,false,false};
    private static final int[] fore_reds =   {0  ,0  ,0  ,0  ,0};
    private static final int[] fore_greens = {0  ,0  ,0  ,0  ,0};
    /**
     * Only Insertions has a non-default foreground colour, 0, 0, 255; the other options have the
     * foreground default flag set to true.
     */
    private static final int[] fore_blues =  {255,0  ,0  ,0  ,0};
    private static final boolean[] back_def =    {true ,true ,false,false,false};
    private static final boolean[] fore_def =    {false,true ,true ,true ,true};


}
