/*
 * Holds ePortfolio display settings as typed properties on an info object. Each getter reads a
 * property by its ID from the inherited property store, casts it and unboxes it, and each setter
 * boxes the value and writes it back. Some setters check their input before storing it: the logo
 * mode must be 0, 1 or 2, pages per index must be positive, and both header colors go through
 * validateColorString, which checks them and reduces them to six hex digits.
 */
package com.dranetor.sdk.plugin.desktop.eportfolio.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.desktop.eportfolio.IEportfolio;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Represents ePortfolio configuration.
 */
class Eportfolio extends AbstractInfoObject implements IEportfolio
{
    public int getLogoMode() throws SDKException
    {
        // The stored value is cast to Integer and then unboxed, so a null value throws
        // NullPointerException here.
        Integer mode = (Integer) getProperty( PropertyIDs.SI_LOGO_MODE ).getValue();
        return mode.intValue();
    }

    public void setLogoMode (int mode) throws SDKException
    {
        // Only 0, 1 and 2 are accepted; for example, 3 or -1 throws InvalidArg, and the property
        // is left unchanged.
        if ( ( 0 != mode ) && ( 1 != mode ) && ( 2 != mode ) )
        {
            throw new SDKException.InvalidArg();
        }
        setProperty( PropertyIDs.SI_LOGO_MODE, new Integer(mode) );
    }

    public String getLogoURL() throws SDKException
    {
        return (String) getProperty( PropertyIDs.SI_LOGO_URL ).getValue();
    }

    public void setLogoURL (String url)
    {
        setProperty( PropertyIDs.SI_LOGO_URL, url );
    }

    public boolean isHeaderColorUsed() throws SDKException
    {
        Boolean useColor = (Boolean) getProperty( PropertyIDs.SI_USE_HEADER_COLOR ).getValue();
        return useColor.booleanValue();
    }

    public void setHeaderColorUsed (boolean bUseColor)
    {
        setProperty( PropertyIDs.SI_USE_HEADER_COLOR, bUseColor ? Boolean.TRUE : Boolean.FALSE );
    }

    public String getTopHeaderColor() throws SDKException
    {
        return (String) getProperty( PropertyIDs.SI_TOP_HEADER_COLOR ).getValue();
    }

    public void setTopHeaderColor (String color) throws SDKException
    {
        // validateColorString returns the six hex digits without any "0x" or "#" prefix, or null
        // when it rejects the format, so "#FF8800" is stored as "FF8800".
        String strippedColor = validateColorString( color );
        if ( null == strippedColor )
            throw new SDKException.InvalidArg();

        setProperty( PropertyIDs.SI_TOP_HEADER_COLOR, strippedColor );
    }

    public String getHeaderTextColor() throws SDKException
    {
        return (String) getProperty( PropertyIDs.SI_HEADER_TEXT_COLOR ).getValue();
    }

    public void setHeaderTextColor (String color) throws SDKException
    {
        // Uses the same check and normalization as the top header color, so both color properties
        // hold bare six-digit strings.
        String strippedColor = validateColorString( color );
        if ( null == strippedColor )
            throw new SDKException.InvalidArg();

        setProperty( PropertyIDs.SI_HEADER_TEXT_COLOR, strippedColor );
    }

    public boolean isPreferencesShown() throws SDKException
    {
        Boolean showPref = (Boolean) getProperty( PropertyIDs.SI_SHOW_PREF ).getValue();
        return showPref.booleanValue();
    }

    public void setPreferencesShown (boolean bShowPref)
    {
        setProperty( PropertyIDs.SI_SHOW_PREF, bShowPref ? Boolean.TRUE : Boolean.FALSE );
    }

    public boolean isTypeListShown() throws SDKException
    {
        Boolean showType = (Boolean) getProperty( PropertyIDs.SI_SHOW_TYPE ).getValue();
        return showType.booleanValue();
    }

    public void setTypeListShown (boolean bShowType)
    {
        setProperty( PropertyIDs.SI_SHOW_TYPE, bShowType ? Boolean.TRUE : Boolean.FALSE );
    }

    public boolean isAdvancedDHTMLShown() throws SDKException
    {
        Boolean showAdvHTML = (Boolean) getProperty( PropertyIDs.SI_SHOW_ADV_DHTML_VIEWER ).getValue();
        return showAdvHTML.booleanValue();
    }

    public void setAdvancedDHTMLShown (boolean bShowAdvDHTML)
    {
        setProperty( PropertyIDs.SI_SHOW_ADV_DHTML_VIEWER, bShowAdvDHTML ? Boolean.TRUE : Boolean.FALSE );
    }

    public boolean isPoweredByLogoShown() throws SDKException
    {
        Boolean showPwrBy = (Boolean) getProperty( PropertyIDs.SI_SHOW_PWR_BY_LOGO ).getValue();
        return showPwrBy.booleanValue();
    }

    public void setPoweredByLogoShown (boolean bUsePwrBy)
    {
        setProperty( PropertyIDs.SI_SHOW_PWR_BY_LOGO, bUsePwrBy ? Boolean.TRUE : Boolean.FALSE );
    }

    public boolean isScheduleFiltersShown() throws SDKException
    {
        Boolean showSchedFilters = (Boolean) getProperty( PropertyIDs.SI_SHOW_SCHEDULE_FILTERS ).getValue();
        return showSchedFilters.booleanValue();
    }

    public void setScheduleFiltersShown (boolean bShowSchedFilters)
    {
        setProperty( PropertyIDs.SI_SHOW_SCHEDULE_FILTERS, bShowSchedFilters ? Boolean.TRUE : Boolean.FALSE );
    }

    public int getPagesPerIndex() throws SDKException
    {
        Integer pagesPerIndex = (Integer) getProperty( PropertyIDs.SI_PAGES_PER_INDEX ).getValue();
        return pagesPerIndex.intValue();
    }

    public void setPagesPerIndex (int pages) throws SDKException
    {
        // Zero and negative counts are rejected, and any positive count is stored as given.
        if ( pages <= 0 )
            throw new SDKException.InvalidArg();

        setProperty( PropertyIDs.SI_PAGES_PER_INDEX, new Integer(pages) );
    }

    public String getWCAContextPath() throws SDKException
    {
        return (String) getProperty( PropertyIDs.SI_WCA_CONTEXT_PATH ).getValue();
    }

    public void setWCAContextPath (String url)
    {
        setProperty( PropertyIDs.SI_WCA_CONTEXT_PATH, url );
    }


    /**
     * Make sure that color string is a valid format.  Returns null
     * on bad string.  If good string, tries to discover which
     * format color string is in, so it can 'normalize' it.
     */
    protected String validateColorString (String color)
    {
        // A null color throws NullPointerException here. The accepted lengths are 6 for bare
        // digits, 7 with a leading '#', and 8 with a leading "0x".
        int length = color.length();
        if ( (length < 6) || (length > 8) )
            return null;

        // 0x (RGB) format
        if ( 8 == length )
        {
            // The comparison ignores case, so "0X1A2B3C" passes just as "0x1a2b3c" does.
            if ( !color.substring(0, 2).equalsIgnoreCase("0x") )
                return null;
        }
        // #  (HTML) format
        else if ( 7 == length )
        {
            // Length 6 has no prefix check at all, so its six characters go straight to the digit
            // loop.
            if ('#' != color.charAt(0))
                return null;
        }

        // Now everything is consistent; just check individual
        // characters
        String digitStr = color.substring(length-6, length);
        char[] digits = digitStr.toCharArray();

        for ( int i=0; i<6; i++ )
        {
            char curDigit = digits[i];

            // A character passes if it lies in 0-9, a-f or A-F, and anything else, such as 'g' or
            // a space, makes the method return null.
            if ( (curDigit < '0') || (curDigit > '9') )
            {
                // numeric
                if ( (curDigit < 'a') || (curDigit > 'f') )
                {
                    // lowecase
                    if ( (curDigit < 'A') || (curDigit > 'F') )
                    {
                        // uppercase
                        return null;
                        // bail -- no good
                    }
                }
            }
        }

        // Letter case is kept as given, so "#abcdef" and "#ABCDEF" produce different stored
        // strings.
        return digitStr;
    }
}
